/*
 * Sends two mistake-collection requests for the current user through the inherited postRequest and
 * getRequest helpers. Both do nothing when UserManager reports no user. A single lazily created
 * instance is exposed through getHomeApi.
 */
package com.xh.common.networkapi;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.common.manager.UserManager;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.request.AddToMistakeBookReq;
import com.xh.common.networkapi.response.ControlSearchResBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 自动盖题, 冲题入口首页
 */
public class HomeApiImpl extends BaseBrushApiImpl implements HomeApi {

    public static final int CANCEL_COLLECT = 2;

    /**
     * The holder class is initialized on the first getHomeApi call. JVM class-initialization
     * locking builds the instance once, even when several threads make that first call together.
     */
    public static HomeApiImpl getHomeApi() {
        AppMethodBeat.i(30712);
        HomeApiImpl instance = HomeApiImplHolder.instance;
        AppMethodBeat.o(30712);
        return instance;
    }

    private static class HomeApiImplHolder {
        private static HomeApiImpl instance;

        static {
            AppMethodBeat.i(8145);
            instance = new HomeApiImpl();
            AppMethodBeat.o(8145);
        }
    }

    @Override
    public void updateCollectQuestionStatus(AddToMistakeBookReq request, final AbstractOnApiListener<String> listener) {
        AppMethodBeat.i(30713);
        if(UserManager.getInstance().isNotEmpty()) {
            // String.format with no arguments returns the path as written. The wrapper null-checks
            // the caller's listener, so passing null simply discards the result.
            String path = String.format(Locale.getDefault(), "/api/v1/mistake/question/add");
            postRequest("SA201008", path, request, new AbstractOnApiListener<String>() {

                @Override
                public void onSuccess(String s) {
                    AppMethodBeat.i(34186);
                    if(listener != null) {
                        listener.onSuccess(s);
                    }
                    AppMethodBeat.o(34186);
                }

                @Override
                public void onError(RequestFailBean bean) {
                    AppMethodBeat.i(34189);
                    if(listener != null) {
                        listener.onError(bean);
                    }
                    AppMethodBeat.o(34189);
                }
            });
        }
        AppMethodBeat.o(30713);
    }

    public void getAllowSearchQuestion(AbstractOnApiListener<ControlSearchResBean> listener) {
        AppMethodBeat.i(30714);
        if(UserManager.getInstance().isEmpty()) {
            AppMethodBeat.o(30714);
            return;
        }

        String studentId = UserManager.getInstance().getUserId();
        String path = String.format(Locale.getDefault(), "/api/v1/mistake/question/recognition/control");
        Map<String, Object> request = new HashMap<>();
        // The user id must be numeric: "42" becomes 42L, while a non-numeric id makes
        // Long.parseLong throw NumberFormatException before any request is sent.
        request.put("studentId", Long.parseLong(studentId));
        getRequest("SA201008", path, (Object) request, listener);
        AppMethodBeat.o(30714);
    }
}
