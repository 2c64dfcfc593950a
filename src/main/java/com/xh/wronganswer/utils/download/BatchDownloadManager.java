/*
 * Downloads a URL list in groups of ONCE_MAX_DOWNLOAD_NUM and starts the next group only after
 * every URL of the current one has succeeded, failed or been found in the cache. batchDownload
 * resets the shared state, partitions the list and installs a per-group listener. checkDownload
 * starts a group, and cache hits and download callbacks count completions until the group is full,
 * which fires that listener. The listener sums failures and either advances downloadDefaultIndex
 * or, after the last group, closes the progress dialog and returns the URL-to-path map with the
 * failure total.
 */
package com.xh.wronganswer.utils.download;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.FileUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.player.util.FileUtils;
import com.xh.wronganswer.utils.FilePathUtil;
import com.xh.wronganswer.utils.FileSizeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量下载管理类
 */
public class BatchDownloadManager {
    private static BatchDownloadManager instance;
    /**
     * With 5 URLs, Lists.partition yields groups of 2, 2 and 1, so three groups run one after
     * another.
     */
    private static final int ONCE_MAX_DOWNLOAD_NUM = 2; //单次最大下载数量
    private Map<String, String> downloadMap;//key:下载url,value:本地文件路径
    private Map<String, Integer> downloadProgressMap;//key:下载url,value:下载进度

    private int downloadFinshAllFildCount;//下载失败的数量
    private int downloadDefaultIndex;//当前下载分组的index
    private int onceExecuteFinshCount;//一次任务执行的完成数量

    /**
     * Total URLs in the current batch; it is the file count shown in the dialog and the divisor
     * for overall progress.
     */
    private int downloadCount;
    private int onceExecuteFailedCount;//一次任务执行失败的数量
    private IDownloadOnceFinshListener downloadOnceFinshListener;//每执行完一次的回调监听

    private BatchDownloadManager() {
        downloadMap = new HashMap<>();
        downloadProgressMap = new HashMap<>();
        this.downloadCount = 0;
        this.downloadFinshAllFildCount = 0;
        this.downloadDefaultIndex = 0;
        this.onceExecuteFinshCount = 0;
        this.onceExecuteFailedCount = 0;
    }

    private void setDownloadOnceFinshListener(IDownloadOnceFinshListener downloadOnceFinshListener) {
        this.downloadOnceFinshListener = downloadOnceFinshListener;
    }

    /**
     * Every caller shares this one manager, and each batchDownload call resets its maps and
     * counters.
     */
    public static BatchDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BatchDownloadManager.class) {
                instance = new BatchDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 分组批量下载,全部分组执行完毕后回调下载结果及失败数量
     */
    public void batchDownload(List<String> downloadUrls, IDownloadAllFinshListener downloadFinshListener) {
        // Clearing here drops the results of the previous batch; the map handed to the final
        // callback is this same field object.
        downloadMap.clear();
        downloadProgressMap.clear();
        downloadCount = downloadUrls.size();
        List<List<String>> partitions = Lists.partition(downloadUrls, ONCE_MAX_DOWNLOAD_NUM);//将集合分割成多个集合
        int size = partitions.size();
        HLog.d("xhhyj", "分割下载文件 size:" + size);
        downloadDefaultIndex = 0;
        downloadFinshAllFildCount = 0;
        if (size > 0) {
            // The listener is installed before the first group starts because a fully cached group
            // fires it synchronously inside checkDownload. The listener then starts the next group
            // from within that call.
            setDownloadOnceFinshListener((index, failedNum) -> {//监听每一组的下载情况,统计失败的数量
                downloadFinshAllFildCount = downloadFinshAllFildCount + failedNum;//累加每次的失败数量
                // The index is zero-based, so with three groups the result is delivered when group
                // 2 finishes, carrying the failures summed over all groups.
                if (index == size - 1) {//全部执行完毕
                    dismissDownloadProgress();
                    if (downloadFinshListener != null) {
                        downloadFinshListener.callBackDownloadLoadFileResult(downloadMap, downloadFinshAllFildCount);
                    }
                } else {
                    downloadDefaultIndex++;
                    checkDownload(downloadDefaultIndex, partitions.get(downloadDefaultIndex));
                }
            });
            checkDownload(downloadDefaultIndex, partitions.get(downloadDefaultIndex));
        } else {
            // An empty URL list downloads nothing: the listener gets an empty map and zero
            // failures at once.
            dismissDownloadProgress();
            if (downloadFinshListener != null) {
                downloadFinshListener.callBackDownloadLoadFileResult(downloadMap, downloadFinshAllFildCount);
            }
        }
    }

    /**
     * 显示下载进度框
     */
    private void startDownloadProgress() {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                // This runs before every file download, but the check means the dialog is shown
                // only once per batch.
                if (!BatchDownLoadDialogHelper.getInstance().isDownloadDialogShowing()) {
                    BatchDownLoadDialogHelper.getInstance().setDownLoadCancleListener(new BatchDownLoadDialogHelper.DownLoadCancleListener() {
                        @Override
                        public void cancleDownLoad() {
                            // Cancel only closes the dialog; nothing in this code stops the
                            // running downloads.
                            BatchDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        }
                    });
                    BatchDownLoadDialogHelper.getInstance().showDownLoadDialog(downloadCount);
                }
            }
        });
    }

    /**
     * 关闭下载进度框
     */
    private void dismissDownloadProgress() {
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                BatchDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
            }
        });
    }

    /**
     * 设置下载进度
     */
    private void setDownloadProgress(String downloadUrl, int progress) {
        downloadProgressMap.put(downloadUrl, progress);
        // For example, three URLs at 100, 50 and 0 percent give 150 / 3 = 50. Files that have not
        // reported progress yet have no entry and count as zero.
        if (downloadCount > 0) {
            BatchDownLoadDialogHelper.getInstance().setDownloadProgress(getAllProgress() / downloadCount);
        }

    }

    /**
     * 获取总进度
     */
    private int getAllProgress() {
        int allProgress = 0;
        if (downloadProgressMap != null) {
            for (String s : downloadProgressMap.keySet()) {
                // Values are percentages from 0 to 100, as stored by setDownloadProgress.
                allProgress += downloadProgressMap.get(s);
            }
        }
        return allProgress;
    }

    /**
     * 检查是否缓存过
     */
    private void checkDownload(int index, List<String> downloadUrls) {
        // The counters are per group and are compared against this group's size to detect
        // completion.
        onceExecuteFinshCount = 0;
        onceExecuteFailedCount = 0;
        for (String downloadUrl : downloadUrls) {
            // substring keeps the leading slash, so ".../img/a.png?v=2" becomes "/a.png?v=2", and
            // Uri.getPath drops the query, leaving "/a.png" as the file id.
            String id = downloadUrl.substring(downloadUrl.lastIndexOf("/")); //获取文件名字
            Uri imgName = Uri.parse(id);
            String fileId = imgName.getPath();
            int progress = 0;
            String localPath = FilePathUtil.INSTANCE.getCloudBeanDownloadPath(fileId);
            String localTempPath = FilePathUtil.INSTANCE.getCloudBeanDownloadTempPath(fileId);
            if (FileUtil.isFileExist(localPath)) {//文件存在
                long localFileSize = 0;
                try {
                    localFileSize = FileSizeUtil.getFileSize(localPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 存在临时文件或空文件 => 重新下载
                if (FileUtil.isFileExist(localTempPath) || localFileSize == 0) {
                    startDownload(index, downloadUrl, localPath, localTempPath, downloadUrls);
                } else {
                    //已经下载完成，直接回调
                    progress = 100;
                    setDownloadProgress(downloadUrl, progress);
                    onceExecuteFinshCount++;
                    downloadMap.put(downloadUrl, localPath);
                    // A cache hit can complete the group; if every URL in the group is cached, the
                    // listener fires before this loop ends.
                    if (onceExecuteFinshCount == downloadUrls.size()) {
                        HLog.d("xhhyj", "全部下载完毕,index:" + index + " size:" + downloadUrls.size());
                        if (downloadOnceFinshListener != null) {
                            downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                        }
                    }
                }
            } else {
                startDownload(index, downloadUrl, localPath, localTempPath, downloadUrls);
            }
        }
    }

    /**
     * Starts one asynchronous download. videoDownloadEntities is the current group, and its size
     * decides when the group is complete.
     */
    private void startDownload(int index, String url, String localPath, String localTempPath, List<String> videoDownloadEntities) {
        startDownloadProgress();
        LLog.d("xhhyj", "开始下载localPath:" + localPath);
        // Creates the temp marker before downloading. If the download fails, the marker stays on
        // disk, so the next checkDownload fetches the file again.
        FileUtils.createFileByDeleteOldFile(new File(localTempPath));
        HttpBaseDownload.download(url, localPath, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                // Success and failure both increment the completion count, so a group always
                // finishes once every download reports back; only successes are added to
                // downloadMap.
                onceExecuteFinshCount++;
                downloadMap.put(url, localPath);
                HLog.d("xhhyj", "下载完成,savePath:" + savePath);
                File temFile = new File(localTempPath);
                if (temFile.exists()) {//删除临时文件
                    temFile.delete();
                }
                if (onceExecuteFinshCount == videoDownloadEntities.size()) {
                    HLog.d("xhhyj", "全部下载完毕 size:" + videoDownloadEntities.size());
                    if (downloadOnceFinshListener != null) {
                        downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failed URLs are left out of downloadMap, so the final map holds only cached or
                // downloaded files.
                ToastUtils.showLong("批量下载失败,code:" + code + ",msg:" + msg);
                HLog.d("xhhyj", "批量下载失败,code:" + code + ",msg:" + msg);
                onceExecuteFinshCount++;
                onceExecuteFailedCount++;
                if (onceExecuteFinshCount == videoDownloadEntities.size()) {
                    HLog.d("xhhyj", "全部下载完毕 size:" + videoDownloadEntities.size());
                    if (downloadOnceFinshListener != null) {
                        downloadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                }
            }

            @Override
            public void onProgress(int pro_state, double max, double receive, String file_save_uri) {
                super.onProgress(pro_state, max, receive, file_save_uri);
                // For example, receive 512 of max 2048 bytes gives 25 percent.
                int progress = (int) (receive * 100d / max);
                setDownloadProgress(url, progress);
            }
        });
    }

    /**
     * Returns true only when the list is non-empty and every URL maps to a non-empty local path in
     * downloadMap; a null or empty list gives false.
     */
    private boolean isAllDownloaded(List<String> downloadUrls) {
        boolean isAll = false;
        if (downloadUrls != null && downloadUrls.size() > 0) {
            isAll = true;
            for (String downloadUrl : downloadUrls) {
                if (TextUtils.isEmpty(downloadMap.get(downloadUrl))) {
                    isAll = false;
                    break;
                }
            }
        }
        return isAll;
    }

    public interface IDownloadAllFinshListener {
        /**
         * resultMap is the manager's live map, which the next batchDownload call clears;
         * failedCount is the sum over all groups.
         */
        void callBackDownloadLoadFileResult(Map<String, String> resultMap, int failedCount);
    }

    /**
     * index is the zero-based group number, and failedCount is the number of failures in that
     * group.
     */
    private interface IDownloadOnceFinshListener {
        void executeFinshCallBack(int index, int failedCount);
    }
}
