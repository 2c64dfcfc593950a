/*
 * Holds a question id and a new mastery level as two mutable fields.
 */
package com.xh.mistakenotebook.questionlist

//变更掌握程度bean
class KnowLevelChangeBean  {
    var questionId = ""
    set(value) {
        field = value
    }
    var knowLevel = 0

}
