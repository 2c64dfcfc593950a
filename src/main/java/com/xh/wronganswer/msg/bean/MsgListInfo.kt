/*
 * Carries one entry of a message list: the ids of sender, receiver, user, event and message,
 * display names and avatar, time, room name, status, type and read flags. Equality, hash and
 * string form are hand-written over all sixteen properties in declaration order. A property left
 * out of one of them would break the rule that equal objects hash alike. avatar, isSplit and
 * messageId have defaults, so constructor calls may leave them out. Each method pairs
 * AppMethodBeat.i with o on every return path.
 */
package com.xh.wronganswer.msg.bean

import com.tencent.matrix.trace.core.AppMethodBeat

data class MsgListInfo(
    var avatar:String="",
    var eventId:Long,
    var isMyself:Boolean,
    var isUnread:Boolean,
    var recvId:Long,
    var senderId:Long,
    var status:Int,
    var time:String,
    var qaRoomName:String,
    var type:Int,
    var userId:Long,
    var recvName:String,
    var senderName:String,
    var isSplit:Boolean=false,
    var isRead:Int,
    var messageId:Long=0
) {
    init {
        AppMethodBeat.i(51573)
        AppMethodBeat.o(51573)
    }

    /**
     * Checks the properties one by one in declaration order and returns false at the first
     * mismatch, so the cost grows with how many leading properties agree.
     */
    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(51584)
        if (this === other) {
            AppMethodBeat.o(51584)
            return true
        }

        if (other !is MsgListInfo) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.avatar != other.avatar) {
            AppMethodBeat.o(51584)
            return false
        }

        // Long ids and Int codes compare by value here.
        if (this.eventId != other.eventId) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.isMyself != other.isMyself) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.isUnread != other.isUnread) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.recvId != other.recvId) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.senderId != other.senderId) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.status != other.status) {
            AppMethodBeat.o(51584)
            return false
        }

        // Strings such as time compare by content, so different text for the same moment counts as
        // unequal.
        if (this.time != other.time) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.qaRoomName != other.qaRoomName) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.type != other.type) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.userId != other.userId) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.recvName != other.recvName) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.senderName != other.senderName) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.isSplit != other.isSplit) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.isRead != other.isRead) {
            AppMethodBeat.o(51584)
            return false
        }

        if (this.messageId != other.messageId) {
            AppMethodBeat.o(51584)
            return false
        }

        AppMethodBeat.o(51584)
        return true
    }

    /**
     * Folds each property into the running value with the 31 * result + h pattern, in the same
     * order that equals checks them.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(51583)
        var result = this.avatar.hashCode()
        // Long.hashCode is the value XOR its upper 32 bits, so eventId 4294967297 (2^32 + 1)
        // hashes to 1 xor 1 = 0, the same as eventId 0.
        result = 31 * result + this.eventId.hashCode()
        // booleans hash as 1 or 0
        result = 31 * result + (if (this.isMyself) 1 else 0)
        result = 31 * result + (if (this.isUnread) 1 else 0)
        result = 31 * result + this.recvId.hashCode()
        result = 31 * result + this.senderId.hashCode()
        // Int properties (status, type, isRead) enter as their own value. For example, a running
        // result of 3 with status 2 gives 95.
        result = 31 * result + this.status
        result = 31 * result + this.time.hashCode()
        result = 31 * result + this.qaRoomName.hashCode()
        result = 31 * result + this.type
        result = 31 * result + this.userId.hashCode()
        result = 31 * result + this.recvName.hashCode()
        result = 31 * result + this.senderName.hashCode()
        result = 31 * result + (if (this.isSplit) 1 else 0)
        result = 31 * result + this.isRead
        result = 31 * result + this.messageId.hashCode()
        AppMethodBeat.o(51583)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(51582)
        // Prints every property, names and avatar included, in declaration order and in the same
        // format a data class would use.
        val res = "MsgListInfo(" +
                "avatar=${this.avatar}, " +
                "eventId=${this.eventId}, " +
                "isMyself=${this.isMyself}, " +
                "isUnread=${this.isUnread}, " +
                "recvId=${this.recvId}, " +
                "senderId=${this.senderId}, " +
                "status=${this.status}, " +
                "time=${this.time}, " +
                "qaRoomName=${this.qaRoomName}, " +
                "type=${this.type}, " +
                "userId=${this.userId}, " +
                "recvName=${this.recvName}, " +
                "senderName=${this.senderName}, " +
                "isSplit=${this.isSplit}, " +
                "isRead=${this.isRead}, " +
                "messageId=${this.messageId}" +
                ")"
        AppMethodBeat.o(51582)
        return res
    }

}
