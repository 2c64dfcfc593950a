/*
 * Drives AbstractOnApiListener subclasses by calling the callbacks directly, in place of the
 * network layer. Success bodies go through deliverBody, and failures go through failed with a code
 * and body. Each listener stores what it receives in the success or error field, and the
 * assertions read those fields. The tests cover a plain body parsed into the declared type, a
 * listener built with a tag string that unwraps the envelope's data and turns a non-200 code into
 * onError, a failed call, and a body that is not JSON.
 */
package com.xh.common.networkapi.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.base.BaseResBean;
import com.xh.xhcore.common.http.XHRequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request proxy hands every listener the body text; the listener turns it into the type its
 * caller declared, and a failure into onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractOnApiListenerTest {

    /**
     * Typed as Object so that listeners of any declared type can store their value here. Both
     * fields start null in each test, because each test method gets a new instance.
     */
    private Object success;
    private RequestFailBean error;

    /**
     * The raw cast is needed because the listener's type argument cannot be named here. A listener
     * that did not implement HttpCallBack would throw ClassCastException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliverBody(AbstractOnApiListener<?> listener, String body) {
        // what XHRequestOkHttpProxy does with any HttpCallBack
        ((XHRequestCallBack.HttpCallBack) listener).success(body);
    }

    @Test
    public void bodyIsParsedIntoTheCallersType() {
        AbstractOnApiListener<BaseResBean> listener = new AbstractOnApiListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                success = data;
            }
        };
        // This body has no data field, so the whole object is parsed into BaseResBean.
        deliverBody(listener, "{\"code\":200,\"msg\":\"ok\"}");

        BaseResBean bean = (BaseResBean) success;
        assertEquals(200, bean.getCode());
        assertEquals("ok", bean.getMsg());
    }

    @Test
    public void taggedListenerUnwrapsTheEnvelopeAndFailsOnItsCode() {
        // With the tag argument, onSuccess receives only the envelope's data converted to the
        // declared type, so data 42 arrives as 42L.
        AbstractOnApiListener<Long> listener = new AbstractOnApiListener<Long>("新建标签") {
            @Override
            public void onSuccess(Long data) {
                success = data;
            }

            @Override
            public void onError(RequestFailBean bean) {
                error = bean;
            }
        };
        deliverBody(listener, "{\"code\":200,\"msg\":\"\",\"data\":42}");
        assertEquals(42L, success);

        // Cleared so that the assertNull below proves the 604 body did not reach onSuccess.
        success = null;
        // Code 604 goes to onError, with 604 as the error code and the msg field as the tip text.
        deliverBody(listener, "{\"code\":604,\"msg\":\"标签已存在\"}");
        assertNull(success);
        assertEquals(604, error.getErrorCode());
        assertEquals("标签已存在", error.getTipInfo());
    }

    @Test
    public void failureReachesOnErrorWithCodeAndServerMessage() {
        AbstractOnApiListener<String> listener = new AbstractOnApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                success = data;
            }

            @Override
            public void onError(RequestFailBean bean) {
                error = bean;
            }
        };
        String body = "{\"code\":500,\"msg\":\"服务器异常\"}";
        // Called directly, with no deliverBody step.
        listener.failed(500, body);

        assertNull(success);
        assertEquals(500, error.getErrorCode());
        // The business message keeps the whole body, while the tip text is only the msg field
        // taken from that body.
        assertEquals(body, error.getBusinessErrorMsg());
        assertEquals("服务器异常", error.getTipInfo());
    }

    @Test
    public void unparsableBodyIsAnError() {
        AbstractOnApiListener<BaseResBean> listener = new AbstractOnApiListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                success = data;
            }

            @Override
            public void onError(RequestFailBean bean) {
                error = bean;
            }
        };
        // Not JSON, so onError receives CODE_PARSE_ERROR and onSuccess is never called.
        deliverBody(listener, "<html>502</html>");

        assertNull(success);
        assertEquals(AbstractOnApiListener.CODE_PARSE_ERROR, error.getErrorCode());
    }
}
