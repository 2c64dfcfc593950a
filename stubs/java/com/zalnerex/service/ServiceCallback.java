// Stand-in for the platform SDK's school-service check callbacks (ServiceCallback).
package com.zalnerex.service;

public interface ServiceCallback {

    interface ServerCheck {
        void onFinish(ServiceStatus status);
    }

    interface ServerClusterCheck {
        void onFinish(ServiceCluster cluster);
    }
}
