// Stand-in for the platform SDK's set of school-service check results (ServiceCluster).
package com.zalnerex.service;

import java.util.ArrayList;
import java.util.List;

public class ServiceCluster {

    private final List<ServiceStatus> statuses = new ArrayList<>();

    public void add(ServiceStatus status) {
        statuses.add(status);
    }

    public List<ServiceStatus> getStatuses() {
        return statuses;
    }

    /** True when a check of that service type for that class found the server available. */
    public boolean isServerEnable(String serviceType, int classId) {
        for (ServiceStatus status : statuses) {
            if (status.getClassId() == classId && status.getServiceType() != null
                    && status.getServiceType().equals(serviceType)) {
                return status.isAvailable();
            }
        }
        return false;
    }
}
