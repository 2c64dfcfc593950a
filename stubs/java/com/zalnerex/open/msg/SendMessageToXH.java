// Stand-in for the platform SDK's send-message call (SendMessageToXH).
package com.zalnerex.open.msg;

import com.zalnerex.open.base.BaseRequest;

public class SendMessageToXH {

    public static class Req extends BaseRequest {

        public XHMediaMessage message;
    }
}
