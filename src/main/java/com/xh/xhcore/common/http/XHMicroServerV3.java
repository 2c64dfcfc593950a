package com.xh.xhcore.common.http;

/**
 * The version-3 lookup; it reads the same registry as {@link XHMicroServer}.
 */
public class XHMicroServerV3 extends BaseMicroServer {
    private static final XHMicroServerV3 INSTANCE = new XHMicroServerV3();

    public static XHMicroServerV3 getInstance() {
        return INSTANCE;
    }

    public ServerUrlUnify getServerUrl(String serverType, int boardId) {
        return new ServerUrlUnify(serverType, getRootUrl(serverType));
    }
}
