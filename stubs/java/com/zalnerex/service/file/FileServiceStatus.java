// Stand-in for the platform SDK's school file-server requests and answers (FileServiceStatus).
package com.zalnerex.service.file;

public class FileServiceStatus {

    public static class DownRequest {
        private final String url;
        private final String savePath;
        private boolean autoRetry = true;
        private int classId;

        public DownRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }

        public String getUrl() {
            return url;
        }

        public String getSavePath() {
            return savePath;
        }

        public boolean isAutoRetry() {
            return autoRetry;
        }

        public void setAutoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }
    }

    public static class UploadRequest {
        private final String serviceType;
        private final String path;
        private String folder;
        private int syncType;

        public UploadRequest(String serviceType, String path) {
            this.serviceType = serviceType;
            this.path = path;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getPath() {
            return path;
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public int getSyncType() {
            return syncType;
        }

        public void setSyncType(int syncType) {
            this.syncType = syncType;
        }
    }

    public static class UploadResponse {
        private final int code;
        private final String url;

        public UploadResponse(int code, String url) {
            this.code = code;
            this.url = url;
        }

        /** 1 = stored. */
        public int getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "UploadResponse{code=" + code + ", url='" + url + "'}";
        }
    }
}
