package com.xh.common.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.common.networkapi.NetworkApiFactoryImpl;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files through the common network API and collects each file's returned URL into a
 * map keyed by local path. uploadHwFiles wraps every path in a cold Observable that calls
 * httpUpload when subscribed, merges them on the io scheduler, and delivers one success or error
 * on the main thread. Every upload writes into the same instance-level map, and that map is what
 * the final onSuccess receives.
 */
public class ResourceUploadManager {

    public static final String TAG = "ResourceUploadManager";

    /**
     * Shared by all uploads on this instance and never cleared in this class, so it also keeps
     * entries from earlier batches. A repeated path overwrites its earlier URL.
     */
    public Map<String,String> map = new HashMap<>();

    public interface ResourceUploadListener {
        void onSuccess(Map<String,String> infoMap);

        void onError(Throwable throwable);

        void showProgress(String... msg);

        void hideProgress();
    }

    public void uploadHwFiles(List<String> filePathList, final ResourceUploadListener listener) {
        AppMethodBeat.i(30499);
        // Building the list starts no uploads; each task runs only when the merged stream is
        // subscribed.
        List<Observable<Map<String,String>>> observables = new ArrayList<>();
        for (String filePath : filePathList) {
            Observable<Map<String,String>> observable = createUploadTask(filePath);
            observables.add(observable);
        }

        listener.showProgress();
        // Completion waits for every upload, while the first failure ends the stream and disposes
        // the rest. An empty list completes immediately and reports the map as it already stands.
        Observable.merge(observables).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String,String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String,String> s) {
                AppMethodBeat.i(9497);
                // The map emitted here is the shared one, so each log line shows every entry
                // collected so far, not just this file's.
                LogUtils.d(TAG, "UploadSuccess: " + s);
                AppMethodBeat.o(9497);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(9498);
                listener.hideProgress();
                listener.onError(e);
                AppMethodBeat.o(9498);
            }

            @Override
            public void onComplete() {
                AppMethodBeat.i(9499);
                listener.hideProgress();
                // By this point the shared map holds every path from this batch, plus any earlier
                // entries.
                listener.onSuccess(map);
                AppMethodBeat.o(9499);
            }
        });
        AppMethodBeat.o(30499);
    }

    private Observable<Map<String,String>> createUploadTask(String path) {
        AppMethodBeat.i(30500);
        // The per-file progress callbacks are no-ops; uploadHwFiles shows one indicator for the
        // whole batch.
        Observable<Map<String,String>> observable = Observable.create(emitter -> httpUpload(path, new ResourceUploadListener() {
            @Override
            public void onSuccess(Map<String,String> infoMap) {
                AppMethodBeat.i(6390);
                emitter.onNext(infoMap);
                emitter.onComplete();
                AppMethodBeat.o(6390);
            }

            @Override
            public void onError(Throwable throwable) {
                AppMethodBeat.i(6393);
                emitter.onError(throwable);
                // RxJava ignores this onComplete because onError has already terminated the
                // emitter.
                emitter.onComplete();
                AppMethodBeat.o(6393);
            }

            @Override
            public void showProgress(String... msg) {

            }

            @Override
            public void hideProgress() {

            }
        }));
        AppMethodBeat.o(30500);
        return observable;
    }

    private void httpUpload(final String path, final ResourceUploadListener listener) {
        AppMethodBeat.i(30501);
        listener.showProgress();
        NetworkApiFactoryImpl.getInstance()
                .getCommonApi()
                .uploadFile(path, new AbstractOnApiListener<String>() {
                    @Override
                    public void onSuccess(String url) {
                        AppMethodBeat.i(21584);
                        listener.hideProgress();
                        // Recorded before the listener is notified, so the listener already sees
                        // this upload's entry.
                        map.put(path,url);
                        listener.onSuccess(map);
                        AppMethodBeat.o(21584);
                    }

                    @Override
                    public void onError(RequestFailBean requestFailBean) {
                        AppMethodBeat.i(21585);
                        listener.hideProgress();
                        // The RequestFailBean detail is dropped; only the local path is reported.
                        listener.onError(new Throwable("文件上传失败：" + path ));
                        AppMethodBeat.o(21585);
                    }
                });
        AppMethodBeat.o(30501);
    }
}
