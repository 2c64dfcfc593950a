// Stand-in for the platform SDK's classroom basket file service (BasketFileService): never available, so downloads fall back to the box/HTTP path.
package com.zalnerex.basket;

import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

public class BasketFileService extends BaseService {

    private static final String MSG_NOT_AVAILABLE = "班级篮子文件服务不可用";

    public BasketFileService(ServiceConfig config) {
        super(config);
    }

    @Override
    protected void checkStatus(ServiceUrl serviceUrl, ServiceCallback.ServerCheck callBack) {
        callBack.onFinish(new ServiceStatus(serviceUrl.getClassId(), getServiceType(), false, MSG_NOT_AVAILABLE));
    }

    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        callback.failed(-1, MSG_NOT_AVAILABLE);
    }
}
