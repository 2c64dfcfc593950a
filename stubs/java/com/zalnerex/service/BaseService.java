// Stand-in for the platform SDK's school-service base (BaseService): status checks of one service type, a plain HTTP GET, observers.
package com.zalnerex.service;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zalnerex.provider.core.CPVDManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseService {

    private static final List<ServiceObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ServiceConfig config;
    private final Map<Integer, ServiceStatus> statuses = new ConcurrentHashMap<>();

    public BaseService(ServiceConfig config) {
        this.config = config;
    }

    /** Checks the service for the class and reports exactly once through the callback. */
    protected abstract void checkStatus(ServiceUrl serviceUrl, ServiceCallback.ServerCheck callBack);

    public String getServiceType() {
        return config.getServiceType();
    }

    public long getTimeout() {
        return config.getTimeout();
    }

    /** The service's address from the platform's micro-service list ("" URLs when it is not listed). */
    public ServiceUrl getServiceUrl(int classId) {
        return new ServiceUrl(classId, CPVDManager.getMicroServiceUrl(getServiceType()));
    }

    /** Whether the last check for the class found the service available. */
    public boolean isServerEnable(int classId) {
        ServiceStatus status = statuses.get(classId);
        return status != null && status.isAvailable();
    }

    /** Runs checkStatus and waits for its answer up to the config's timeout. */
    public ServiceStatus syncCheck(int classId) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<ServiceStatus> result = new AtomicReference<>();
        checkStatus(getServiceUrl(classId), status -> {
            result.compareAndSet(null, status);
            latch.countDown();
        });
        try {
            latch.await(getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ServiceStatus status = result.get();
        if (status == null) {
            status = new ServiceStatus(classId, getServiceType(), false, "timeout");
        }
        statuses.put(classId, status);
        for (ServiceObserver observer : OBSERVERS) {
            observer.onStatusChanged(status);
        }
        return status;
    }

    public Get get(String url) {
        return new Get(url, getTimeout());
    }

    public static void addObserver(ServiceObserver observer) {
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void removeObserver(ServiceObserver observer) {
        OBSERVERS.remove(observer);
    }

    /** A plain asynchronous HTTP GET whose body (2xx) or failure goes to the callback on a worker thread. */
    public static class Get {
        private final String url;
        private final long timeout;
        private Map<String, String> queryParams;
        private XHRequestCallBack.HttpCallBack<String> callback;

        public Get(String url, long timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        public Get setQueryParams(Map<String, String> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public Get setCallback(XHRequestCallBack.HttpCallBack<String> callback) {
            this.callback = callback;
            return this;
        }

        public void request() {
            EXECUTOR.execute(() -> {
                int code = -1;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
                    connection.setConnectTimeout((int) timeout);
                    connection.setReadTimeout((int) timeout);
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                    connection.disconnect();
                } catch (Exception e) {
                    body = String.valueOf(e.getMessage());
                }
                if (callback == null) {
                    return;
                }
                if (code >= 200 && code < 300) {
                    callback.success(body);
                } else {
                    callback.failed(code, body);
                }
            });
        }

        private String fullUrl() throws Exception {
            if (queryParams == null || queryParams.isEmpty()) {
                return url;
            }
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            return sb.toString();
        }

        private static String read(InputStream in) throws Exception {
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        }
    }
}
