// Stand-in for the platform SDK's school-service check result (ServiceStatus).
package com.zalnerex.service;

public class ServiceStatus {

    private final int classId;
    private final String serviceType;
    private final boolean available;
    private final String msg;

    public ServiceStatus(int classId, String serviceType, boolean available, String msg) {
        this.classId = classId;
        this.serviceType = serviceType;
        this.available = available;
        this.msg = msg;
    }

    public int getClassId() {
        return classId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ServiceStatus{classId=" + classId + ", serviceType='" + serviceType + "', available=" + available
                + ", msg='" + msg + "'}";
    }
}
