/*
 * Fetches remote resources into local files and reports results through ResourceDownloadListener
 * callbacks. Single downloads go through downloadFile, which first checks for a file already on
 * disk and only then asks the common network API to download. Batch downloads wrap each URL in an
 * Observable that calls downloadFile when subscribed, merge them, and report once for the whole
 * batch on the main thread. Progress callbacks surround each network request, except in a batch,
 * where a single show/hide pair covers all files.
 */
package com.xh.common.manager;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.common.networkapi.NetworkApiFactoryImpl;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceDownloadManager {

    public static final String TAG = "ResourceDownloadManager";

    /**
     * 下载听课文件
     */
    public void downloadListenerFile(String url, final ResourceDownloadListener listener) {
        AppMethodBeat.i(30690);
        downloadFile(url, FileUtils.getLocalPathForListener(url), listener);
        AppMethodBeat.o(30690);
    }

    /**
     * 下载讲题文件
     */
    public void downloadLectureFile(String url, final ResourceDownloadListener listener) {
        AppMethodBeat.i(30691);
        downloadFile(url, FileUtils.getLocalPathForLecture(url), listener);
        AppMethodBeat.o(30691);
    }

    /**
     * 下载做题文件
     */
    public void downloadAnswerFiles(List<String> urlList, final ResourceDownloadListener listener) {
        AppMethodBeat.i(30692);
        // Each Observable is cold: no download starts until the merged stream is subscribed below.
        List<Observable<String>> observables = new ArrayList<>();
        for (String filePath : urlList) {
            Observable<String> observable = createDownloadTask(filePath, FileUtils.getAnswerFileSavePath(filePath));
            observables.add(observable);
        }

        // One progress indicator covers the whole batch; the per-file listeners in
        // createDownloadTask leave progress alone.
        listener.showProgress();
        // merge subscribes to every source on the io scheduler, so downloads can overlap, and
        // results are delivered on the main thread. onComplete fires only after every source
        // completes, while the first error ends the stream and disposes the rest. An empty list
        // completes at once and reports success.
        Observable.merge(observables).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                AppMethodBeat.i(7672);
                LogUtils.d(TAG, "DownloadSuccess: " + s);
                AppMethodBeat.o(7672);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(7673);
                listener.hideProgress();
                listener.onError(e);
                AppMethodBeat.o(7673);
            }

            @Override
            public void onComplete() {
                AppMethodBeat.i(7674);
                listener.hideProgress();
                listener.onSuccess("All download success!");
                AppMethodBeat.o(7674);
            }
        });
        AppMethodBeat.o(30692);
    }

    private Observable<String> createDownloadTask(String file, String saveFile) {
        AppMethodBeat.i(30693);
        // downloadFile runs at subscription time, on the io thread, and turns its callbacks into
        // exactly one terminal event.
        Observable<String> observable = Observable.create(emitter -> downloadFile(file, saveFile, new ResourceDownloadListener() {
            @Override
            public void onSuccess(String fileName) {
                AppMethodBeat.i(27215);
                emitter.onNext(fileName);
                emitter.onComplete();
                AppMethodBeat.o(27215);
            }

            @Override
            public void onError(Throwable throwable) {
                AppMethodBeat.i(27216);
                emitter.onError(throwable);
                // After onError has terminated the emitter, RxJava ignores this onComplete.
                emitter.onComplete();
                AppMethodBeat.o(27216);
            }

            @Override
            public void showProgress(String... msg) {

            }

            @Override
            public void hideProgress() {

            }
        }));
        AppMethodBeat.o(30693);
        return observable;
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, final String localPath, final ResourceDownloadListener listener) {
        AppMethodBeat.i(30694);
        // Thrown rather than reported, since there is no listener to report to.
        if (listener == null) {
            IllegalArgumentException e = new IllegalArgumentException("listener不能为空");
            AppMethodBeat.o(30694);
            throw e;
        }

        // If url already names an existing file, it counts as the local copy and is returned
        // unchanged with no download and no progress callbacks.
        if (XHFileUtil.isFileExists(url)) {
            listener.onSuccess(url);
            AppMethodBeat.o(30694);
            return;
        }

        if (TextUtils.isEmpty(localPath)) {
            listener.onError(new IllegalArgumentException("本地路径为空"));
            AppMethodBeat.o(30694);
            return;
        }

        File file = new File(localPath);
        // Any existing file at localPath counts as cached and is returned without checking its
        // size or content.
        if (file.exists()) {
            listener.onSuccess(localPath);
        } else {
            httpDownload(url, localPath, listener);
        }
        AppMethodBeat.o(30694);
    }


    private void httpDownload(final String url, final String localPath, final ResourceDownloadListener listener) {
        AppMethodBeat.i(30695);
        listener.showProgress();
        NetworkApiFactoryImpl.getInstance()
                .getCommonApi()
                .downloadLectureFile(url, localPath, new AbstractOnApiListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        AppMethodBeat.i(5441); listener.hideProgress();
                        listener.onSuccess(s);
                        AppMethodBeat.o(5441);
                    }

                    @Override
                    public void onError(RequestFailBean requestFailBean) {
                        AppMethodBeat.i(5444);
                        listener.hideProgress();
                        // The RequestFailBean detail is dropped; only the URL is reported.
                        listener.onError(new Throwable("文件下载失败：" + url));
                        AppMethodBeat.o(5444);
                    }
                });
        AppMethodBeat.o(30695);
    }

    public interface ResourceDownloadListener {
        void onSuccess(String filePath);

        void onError(Throwable throwable);

        void showProgress(String... msg);

        void hideProgress();
    }
}
