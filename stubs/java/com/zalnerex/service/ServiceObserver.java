// Stand-in for the platform SDK's school-service observer (ServiceObserver): told each finished status check.
package com.zalnerex.service;

public interface ServiceObserver {

    void onStatusChanged(ServiceStatus status);
}
