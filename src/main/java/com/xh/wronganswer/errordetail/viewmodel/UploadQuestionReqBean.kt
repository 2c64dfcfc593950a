/*
 * Holds the four string fields of an upload-question request, each set from the constructor and
 * kept mutable through setters that only store the new value.
 */
package com.xh.wronganswer.errordetail.viewmodel

class UploadQuestionReqBean(
    code: String,
    questionId: String,
    sourceType: String,
    topicUrl: String
) {
    var code: String = code
        set(value) {
            field = value
        }
    var questionId: String = questionId
        set(value) {
            field = value
        }
    var sourceType: String = sourceType
        set(value) {
            field = value
        }
    var topicUrl: String = topicUrl
        set(value) {
            field = value
        }

}
