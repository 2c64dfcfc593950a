// Stand-in for the platform SDK's school-service config (ServiceConfig): a service type and its check timeout.
package com.zalnerex.service;

public class ServiceConfig {

    private final String serviceType;
    private final long timeout;

    public ServiceConfig(String serviceType, long timeout) {
        this.serviceType = serviceType;
        this.timeout = timeout;
    }

    public String getServiceType() {
        return serviceType;
    }

    public long getTimeout() {
        return timeout;
    }
}
