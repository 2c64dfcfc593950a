/*
 * Owns four services: a school and a regular variant of both the smart-class (business) service
 * and the basket-file service, all registered with the ServiceManager base in the constructor. The
 * isSchoolMode flag picks which variant the two getters return. The type and address lookups
 * ignore that flag and choose by class id, with 0 meaning the school variant. asyncCheckService
 * runs a business check and a file check for each class id on a shared five-thread pool. It
 * records each result in an AsyncChecked entry and passes the whole list to the caller's callback
 * once every entry has both checks finished.
 */
package com.zalnerex.basket;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceCluster;
import com.zalnerex.service.ServiceManager;
import com.zalnerex.service.ServiceObserver;
import com.zalnerex.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BasketManager extends ServiceManager {

    private static final String TAG = "BasketManager";

    private static BasketManager instance;
    private boolean isSchoolMode;
    /**
     * Static, so every BasketManager shares these five threads. When more than five checks are
     * pending, the rest wait in the pool's queue.
     */
    private static Executor mostExecutor = Executors.newFixedThreadPool(5);
    /** 校园模式 */
    public final SmartClassService schoolSmartClassService;
    /** 校园模式 */
    public final BasketFileService schoolBasketFileServer;
    public final BasketFileService basketFileServer;
    public final SmartClassService smartClassService;

    /**
     * Creates the instance on the first call and returns that same one afterwards. The constructor
     * is also public, and each extra instance builds and registers four services of its own.
     */
    public static BasketManager getInstance() {
        AppMethodBeat.i(56199);
        if (instance == null) {
            instance = new BasketManager();
        }
        BasketManager basketManager = instance;
        AppMethodBeat.o(56199);
        return basketManager;
    }

    /**
     * Each service gets a freshly built ServiceConfig from the shared BasketConfig, and all four
     * are registered through addCustomService, school ones first.
     */
    public BasketManager() {
        AppMethodBeat.i(56204);
        BasketConfig basketConfig = BasketConfig.getBasketConfig();
        schoolSmartClassService = new SmartClassService(basketConfig.schoolBasketSmartClassConfig());
        schoolBasketFileServer = new BasketFileService(basketConfig.schoolBasketFileServiceConfig());
        basketFileServer = new BasketFileService(basketConfig.basketFileServiceConfig());
        smartClassService = new SmartClassService(basketConfig.basketSmartClassConfig());
        addCustomService(schoolSmartClassService);
        addCustomService(schoolBasketFileServer);
        addCustomService(basketFileServer);
        addCustomService(smartClassService);
        AppMethodBeat.o(56204);
    }

    /**
     * Affects only getBasketFileServer and getSmartClassService, which return the regular services
     * until this is set to true. The classId-based lookups below ignore it.
     */
    public void setSchoolMode(boolean schoolMode) {
        isSchoolMode = schoolMode;
    }

    public BasketFileService getBasketFileServer() {
        return isSchoolMode ? schoolBasketFileServer : basketFileServer;
    }

    public SmartClassService getSmartClassService() {
        return isSchoolMode ? schoolSmartClassService : smartClassService;
    }

    /**
     * Static and delegating to BaseService.addObserver, so it needs no manager instance.
     */
    public static void addObserver(ServiceObserver serviceObserver) {
        AppMethodBeat.i(56211);
        BaseService.addObserver(serviceObserver);
        AppMethodBeat.o(56211);
    }

    public static void removeObserver(ServiceObserver serviceObserver) {
        AppMethodBeat.i(56213);
        BaseService.removeObserver(serviceObserver);
        AppMethodBeat.o(56213);
    }

    /**
     * Scans the list in order and returns the file flag of the first entry whose class id matches.
     * A null list, no match, or a failed file check all give false. With entries for class 3 (file
     * enabled) and class 5, classId 3 gives true and classId 7 gives false.
     */
    public boolean isFileEnable(int classId, List<AsyncChecked> asyncCheckedList) {
        AppMethodBeat.i(56217);
        if (asyncCheckedList != null) {
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                if (asyncChecked.getClassId() == classId) {
                    boolean fileEnable = asyncChecked.isFileEnable();
                    AppMethodBeat.o(56217);
                    return fileEnable;
                }
            }
        }
        AppMethodBeat.o(56217);
        return false;
    }

    /**
     * Same scan as isFileEnable, but returns the business flag; duplicate class ids resolve to the
     * first entry.
     */
    public boolean isBusinessEnable(int classId, List<AsyncChecked> asyncCheckedList) {
        AppMethodBeat.i(56222);
        if (asyncCheckedList != null) {
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                if (asyncChecked.getClassId() == classId) {
                    boolean businessEnable = asyncChecked.isBusinessEnable();
                    AppMethodBeat.o(56222);
                    return businessEnable;
                }
            }
        }
        AppMethodBeat.o(56222);
        return false;
    }

    /**
     * The service type comes from getFileServerType, so class 0 is looked up under the school file
     * type and any other id under the regular one.
     */
    public String getFileServerIp(int classId){
        AppMethodBeat.i(56225);
        String ip = XHMicroServer.getInstance().getActualIp(getFileServerType(classId), classId);
        AppMethodBeat.o(56225);
        return ip;
    }

    public String getBusinessServerIp(int classId){
        AppMethodBeat.i(56227);
        String ip = XHMicroServer.getInstance().getActualIp(getBusinessServerType(classId), classId);
        AppMethodBeat.o(56227);
        return ip;
    }

    /**
     * Only classId 0 maps to the school file service. Every other value, negative ones included,
     * maps to the regular service, whatever isSchoolMode holds.
     */
    public String getFileServerType(int classId) {
        AppMethodBeat.i(56231);
        if (classId == 0) {
            String serviceType = schoolBasketFileServer.getServiceType();
            AppMethodBeat.o(56231);
            return serviceType;
        }
        String serviceType = basketFileServer.getServiceType();
        AppMethodBeat.o(56231);
        return serviceType;
    }

    /**
     * Same classId 0 split as getFileServerType, applied to the smart-class services.
     */
    public String getBusinessServerType(int classId) {
        AppMethodBeat.i(56232);
        if (classId == 0) {
            String serviceType = schoolSmartClassService.getServiceType();
            AppMethodBeat.o(56232);
            return serviceType;
        }
        String serviceType = smartClassService.getServiceType();
        AppMethodBeat.o(56232);
        return serviceType;
    }

    /**
     * A null array does nothing. An empty array starts no checks, so the callback is never called.
     * Duplicate ids get separate entries and separate checks.
     */
    public void asyncCheckService(int[] classIds, final BasketCheckedCallBack callBack) {
        AppMethodBeat.i(56236);
        if (classIds != null) {
            // Every entry is added before any check starts. If checks began inside this loop, an
            // early result could find all entries so far finished and fire the callback before
            // later class ids were in the list.
            final List<AsyncChecked> asyncCheckedList = new ArrayList<>();
            for (int classId : classIds) {
                AsyncChecked asyncChecked = new AsyncChecked();
                asyncChecked.classId = classId;
                asyncCheckedList.add(asyncChecked);
            }

            for (final AsyncChecked asyncChecked : asyncCheckedList) {
                final int classId = asyncChecked.getClassId();
                // Business check for this single class id; its result lands in the entry's
                // business fields on a pool thread.
                asyncCheckServiceCluster(
                        new ServiceRequest.Builder()
                                .classIds(new int[]{classId})
                                .serviceType(getBusinessServerType(classId))
                                .build(),
                        new ServiceCallback.ServerClusterCheck() {
                            @Override
                            public void onFinish(ServiceCluster cluster) {
                                AppMethodBeat.i(56100);
                                asyncChecked.setBusinessCluster(cluster);
                                asyncChecked.setBusinessEnable(cluster.isServerEnable(getBusinessServerType(classId), classId));
                                // Setting the status and scanning the list happen under one
                                // class-wide lock shared with the file callback, so only the last
                                // of the callbacks to run sees every status at 1. With class ids 1
                                // and 2, four callbacks run, and only the fourth invokes the
                                // caller's callback, on a pool thread.
                                synchronized (AsyncChecked.class) {
                                    asyncChecked.setBusinessStatus(1);
                                    checkedFinish(asyncCheckedList, callBack);
                                }
                                AppMethodBeat.o(56100);
                            }
                        }
                );
                // File check for the same class id, running in parallel with the business check.
                asyncCheckServiceCluster(
                        new ServiceRequest.Builder()
                                .classIds(new int[]{classId})
                                .serviceType(getFileServerType(classId))
                                .build(),
                        new ServiceCallback.ServerClusterCheck() {
                            @Override
                            public void onFinish(ServiceCluster cluster) {
                                AppMethodBeat.i(56108);
                                asyncChecked.setFileCluster(cluster);
                                asyncChecked.setFileEnable(cluster.isServerEnable(getFileServerType(classId), classId));
                                synchronized (AsyncChecked.class) {
                                    asyncChecked.setFileStatus(1);
                                    checkedFinish(asyncCheckedList, callBack);
                                }
                                AppMethodBeat.o(56108);
                            }
                        }
                );

            }
        }
        AppMethodBeat.o(56236);
    }

    /**
     * Returns at once. syncCheckServiceStatus runs on a pool thread, and its result goes to
     * onFinish on that thread, or is dropped when callBack is null.
     */
    @Override
    public void asyncCheckServiceCluster(final ServiceRequest request, final ServiceCallback.ServerClusterCheck callBack) {
        AppMethodBeat.i(56237);
        mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(56116);
                ServiceCluster serviceStatus = syncCheckServiceStatus(request);
                if (null != callBack) {
                    callBack.onFinish(serviceStatus);
                }
                AppMethodBeat.o(56116);
            }
        });
        AppMethodBeat.o(56237);
    }

    /**
     * Callers already hold the AsyncChecked.class lock, and taking it again here is allowed
     * because Java monitors are reentrant. Returns at the first entry with a status other than 1.
     */
    private void checkedFinish(List<AsyncChecked> asyncCheckedList, BasketCheckedCallBack callBack) {
        synchronized (AsyncChecked.class) {
            AppMethodBeat.i(56239);
            for (AsyncChecked asyncChecked : asyncCheckedList) {
                if (asyncChecked.getBusinessStatus() != 1 || asyncChecked.getFileStatus() != 1) {
                    AppMethodBeat.o(56239);
                    return;
                }
            }
            Log.d(TAG, "checkedFinish: 全部检测结束");
            callBack.callBack(asyncCheckedList);
            AppMethodBeat.o(56239);
        }
    }

    /**
     * Per-class result holder. Each status stays at its default 0 until its check finishes and
     * sets it to 1, and the cluster and enable fields are filled just before that.
     */
    public static class AsyncChecked {
        private int classId;
        private int businessStatus;
        private int fileStatus;
        private ServiceCluster businessCluster;
        private ServiceCluster fileCluster;
        private boolean isBusinessEnable;
        private boolean isFileEnable;

        public synchronized int getClassId() {
            return classId;
        }

        public synchronized void setClassId(int classId) {
            this.classId = classId;
        }

        public synchronized int getBusinessStatus() {
            return businessStatus;
        }

        public synchronized void setBusinessStatus(int businessStatus) {
            this.businessStatus = businessStatus;
        }

        public synchronized int getFileStatus() {
            return fileStatus;
        }

        public synchronized void setFileStatus(int fileStatus) {
            this.fileStatus = fileStatus;
        }

        public synchronized ServiceCluster getBusinessCluster() {
            return businessCluster;
        }

        public synchronized void setBusinessCluster(ServiceCluster businessCluster) {
            this.businessCluster = businessCluster;
        }

        public synchronized ServiceCluster getFileCluster() {
            return fileCluster;
        }

        public synchronized void setFileCluster(ServiceCluster fileCluster) {
            this.fileCluster = fileCluster;
        }

        /**
         * False until the business check sets it from the cluster result.
         */
        public boolean isBusinessEnable() {
            return isBusinessEnable;
        }

        public void setBusinessEnable(boolean businessEnable) {
            isBusinessEnable = businessEnable;
        }

        public boolean isFileEnable() {
            return isFileEnable;
        }

        public void setFileEnable(boolean fileEnable) {
            isFileEnable = fileEnable;
        }
    }

    /**
     * Receives the full list, in classIds order, once per asyncCheckService call after all of that
     * call's checks have finished.
     */
    public interface BasketCheckedCallBack {
        void callBack(List<AsyncChecked> classList);
    }

    /**
     * Same classId 0 split as the other type lookups, but returns fixed codes directly instead of
     * asking a service instance.
     */
    public String getIMServerType(int classId) {
        if (classId == 0){
            return "BSB301002";
        }else {
            return "BSB301006";
        }
    }
}
