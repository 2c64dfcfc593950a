package com.xh.android.helper;

import com.zalnerex.open.msg.SendMessageToXH;

/**
 * Sends a question message to the app that asked for it.
 */
public interface SendQuesToResponse {

    void sendMsgToResponse(SendMessageToXH.Req req);
}
