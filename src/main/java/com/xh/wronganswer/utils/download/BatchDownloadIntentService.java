/*
 * Runs a batch download on the IntentService worker thread and keeps that thread blocked until
 * BatchDownloadManager reports a final outcome. A run with no failures broadcasts the local-path
 * map with BATCH_DOWNLOAD_SUC. A run with failures shows a retry dialog: retry restarts the whole
 * batch, and cancel broadcasts BATCH_DOWNLOAD_FAIL. The volatile flag downloadFinished is shared
 * between the polling loop and these callbacks.
 */
package com.xh.wronganswer.utils.download;

import android.app.IntentService;
import android.content.Intent;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.List;

/**
 * 批量下载服务
 */
public class BatchDownloadIntentService extends IntentService {

    public static final String BATCH_DOWNLOAD_ACTION = "batch_download_action";
    public static final String BATCH_DOWNLOAD_URLS = "batch_download_urls";
    public static final String BATCH_DOWNLOAD_SUC = "batch_download_suc";
    public static final String BATCH_DOWNLOAD_FAIL = "batch_download_fail";
    /**
     * Volatile because the download and dialog callbacks write it while the polling loop on the
     * worker thread reads it.
     */
    volatile boolean downloadFinished = false;//是否是下载完毕了

    public BatchDownloadIntentService() {
        super("BatchDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<String> downloadUrlList = intent.getStringArrayListExtra(BATCH_DOWNLOAD_URLS);
        if (downloadUrlList != null && downloadUrlList.size() > 0) {
            startDownload(downloadUrlList);
            // Polls every 200 ms. When downloads fail, the loop stays here until the user chooses
            // cancel in the dialog. A null or empty URL list returns at once without starting
            // anything.
            while (!downloadFinished) {//在此阻塞,直至下载完毕
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void startDownload(List<String> downloadList) {
        // Reset on each retry so the polling loop keeps waiting while the repeated batch runs.
        downloadFinished = false;
        BatchDownloadManager.getInstance().batchDownload(downloadList, (map, flag) -> {
            // flag is the manager's total failure count, so zero means every URL was either found
            // cached or downloaded.
            if (flag == 0) {
                downloadFinished = true;
                ContextMessage.sendMsg(BATCH_DOWNLOAD_SUC, map);
            } else {
                CommonNewInstanceDialogHelper.getInstance().setMsgContent("批量下载失败，有 " + flag + " 个下载失败，是否重试？")
                        .setFirstButtonText("取消")
                        .setSecButtonText("重试")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {//取消重试，通知失败
                                downloadFinished = true;
                                // Only the first URL of the batch is sent with the failure
                                // message, not the URLs that failed.
                                ContextMessage.sendMsg(BATCH_DOWNLOAD_FAIL, downloadList.get(0));
                            }

                            @Override
                            public void secButtonClick() { //重试
                                // Retries the whole list, not just the failed URLs. Files that
                                // completed earlier have no temp marker and a nonzero size, so the
                                // manager takes them from the cache instead of fetching them
                                // again.
                                startDownload(downloadList);
                            }
                        })
                        .show(false);
                HLog.d("xhhyj", "哎呀有失败的....失败数量:" + flag);
            }

        });
    }
}
