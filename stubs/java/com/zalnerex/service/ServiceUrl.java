// Stand-in for the platform SDK's school-service address (ServiceUrl): the service's base URL from the platform's micro-service list.
package com.zalnerex.service;

public class ServiceUrl {

    private final int classId;
    private final String baseUrl;

    public ServiceUrl(int classId, String baseUrl) {
        this.classId = classId;
        this.baseUrl = baseUrl;
    }

    public int getClassId() {
        return classId;
    }

    /** The base URL joined with the path, or "" when the service has no address. */
    public String getMicroUrl(String path) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return "";
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        if (path == null || path.isEmpty()) {
            return base;
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}
