package com.xh.xhcore.common.http;

import android.text.TextUtils;

import com.xh.xhcore.common.config.XHAppConfigProxy;

import java.util.Map;

/**
 * Resolves micro-service ids to root URLs: the list loaded through
 * {@link XHMicroServer#getMicroServiceIPList} first, then the app config's default map.
 */
public abstract class BaseMicroServer {

    /**
     * A service id with the root URL it resolved to ("" when none).
     */
    public static class ServerUrlUnify {
        private final String serverType;
        private final String url;

        public ServerUrlUnify(String serverType, String url) {
            this.serverType = serverType;
            this.url = url == null ? "" : url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The root URL of a service, or "" when neither the loaded list nor the default map has one.
     */
    public String getRootUrl(String serverType) {
        if (TextUtils.isEmpty(serverType)) {
            return "";
        }
        String url = XHMicroServer.loadedUrl(serverType);
        if (TextUtils.isEmpty(url)) {
            Map<String, String> defaults = XHAppConfigProxy.getInstance().getMicroServerDefaultMap();
            url = defaults.get(serverType);
        }
        return url == null ? "" : url;
    }
}
