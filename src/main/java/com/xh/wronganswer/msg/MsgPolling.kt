package com.xh.wronganswer.msg

import android.os.Handler
import android.os.Looper
import com.xh.wronganswer.home.HomeModel
import com.xh.wronganswer.home.model.ResUnreadMsg

/**
 * 未读消息轮询：设置了回调后每 [INTERVAL] 毫秒按当前的房间/任务/题目查询一次未读消息，有明细时回调
 */
object MsgPolling {

    private const val INTERVAL = 10_000L

    /** 1 老师 2 学生 */
    var type: Int = 1
    var roomIds: String? = null
    var taskIds: String? = null
    @set:JvmName("updateTopicIds")
    var topicIds: String? = null

    private val handler = Handler(Looper.getMainLooper())
    private var onNewMsg: ((ResUnreadMsg.Data) -> Unit)? = null

    private val poll = object : Runnable {
        override fun run() {
            val callback = onNewMsg ?: return
            HomeModel.getMsgCount(type, null, roomIds, taskIds, topicIds, { data ->
                if (!data.details.isNullOrEmpty()) callback(data)
            }, {})
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun setTopicIds(ids: String?) {
        topicIds = ids
    }

    /** 换成新的回调并重新开始轮询 */
    fun setOnNewMsg(callback: (ResUnreadMsg.Data) -> Unit) {
        onNewMsg = callback
        handler.removeCallbacks(poll)
        handler.postDelayed(poll, INTERVAL)
    }
}
