// Stand-in for the platform SDK's inter-app messaging API (IXHAPI).
package com.zalnerex.open.api;

import android.content.Intent;

import com.zalnerex.open.msg.SendMessageToXH;

public interface IXHAPI {

    void setEventHandler(IXHAPIEventHandler handler);

    /** Passes a response the intent carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IXHAPIEventHandler handler);

    /** Sends the request to the companion app; false when it could not be delivered. */
    boolean request(SendMessageToXH.Req req);

    void detach();
}
