package com.xh.wronganswer.errordetail.ui

/**
 * After the micro course message is marked read, tells the other screens (operate tag 8) so they
 * drop the unread micro course mark of this question.
 */
internal class MarkReadCallback(
    private val fragment: ErrorDetailFragment,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        fragment.sendQuestionOperateMsg(8)
    }
}
