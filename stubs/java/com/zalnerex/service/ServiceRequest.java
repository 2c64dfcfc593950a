// Stand-in for the platform SDK's school-service check request (ServiceRequest): which classes and service type to check.
package com.zalnerex.service;

public class ServiceRequest {

    private final int[] classIds;
    private final String serviceType;

    private ServiceRequest(int[] classIds, String serviceType) {
        this.classIds = classIds;
        this.serviceType = serviceType;
    }

    /** The classes to check; class 0 (the school) when none were given. */
    public int[] getClassIds() {
        return classIds == null || classIds.length == 0 ? new int[]{0} : classIds;
    }

    /** The service type to check; null checks every registered service. */
    public String getServiceType() {
        return serviceType;
    }

    public static class Builder {
        private int[] classIds;
        private String serviceType;

        public Builder classIds(int[] classIds) {
            this.classIds = classIds;
            return this;
        }

        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public ServiceRequest build() {
            return new ServiceRequest(classIds, serviceType);
        }
    }
}
