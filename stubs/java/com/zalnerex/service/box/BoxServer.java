// Stand-in for the platform SDK's school-box server (BoxServer): no box is available, so uploads fail over and downloads go over plain HTTP.
package com.zalnerex.service.box;

import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceCluster;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.file.FileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

public class BoxServer {

    /** Service type of the school box's file server. */
    public static final String BOX_SERVICE_TYPE = "SB103013";
    public static final int CODE_NOT_AVAILABLE = -1;
    public static final String MSG_NOT_AVAILABLE = "校园盒子不可用";

    private static final BoxServer INSTANCE = new BoxServer();

    private final FileService fileService = new FileService();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    /** Reports the box as not available. */
    public void checkBoxStatus(ServiceCallback.ServerClusterCheck callBack) {
        if (callBack != null) {
            ServiceCluster cluster = new ServiceCluster();
            cluster.add(new ServiceStatus(0, BOX_SERVICE_TYPE, false, MSG_NOT_AVAILABLE));
            callBack.onFinish(cluster);
        }
    }

    public FileService getFileService() {
        return fileService;
    }

    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        fileService.download(request, callback);
    }

    /** The box cannot take the file: the caller's failure path (plain HTTP upload) runs. */
    public void upload(FileServiceStatus.UploadRequest request, FileServiceCallback.Upload callback) {
        if (callback != null) {
            callback.failed(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
        }
    }
}
