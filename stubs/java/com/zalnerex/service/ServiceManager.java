// Stand-in for the platform SDK's school-service registry (ServiceManager): checks the registered services by type and class.
package com.zalnerex.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManager {

    private final List<BaseService> services = new CopyOnWriteArrayList<>();

    public void addCustomService(BaseService service) {
        if (service != null && !services.contains(service)) {
            services.add(service);
        }
    }

    /** Checks on a worker thread and reports the cluster there. */
    public void asyncCheckServiceCluster(final ServiceRequest request, final ServiceCallback.ServerClusterCheck callBack) {
        new Thread(() -> {
            ServiceCluster cluster = syncCheckServiceStatus(request);
            if (callBack != null) {
                callBack.onFinish(cluster);
            }
        }, "service-check").start();
    }

    /** Checks every registered service of the request's type for each of its classes, blocking. */
    public ServiceCluster syncCheckServiceStatus(ServiceRequest request) {
        ServiceCluster cluster = new ServiceCluster();
        for (BaseService service : services) {
            if (request.getServiceType() != null && !request.getServiceType().equals(service.getServiceType())) {
                continue;
            }
            for (int classId : request.getClassIds()) {
                cluster.add(service.syncCheck(classId));
            }
        }
        return cluster;
    }
}
