// Stand-in for the platform SDK's messaging factory (XHAPIFactory): its API delivers a request as an intent to the companion app's share action.
package com.zalnerex.open.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zalnerex.open.EntryManager;
import com.zalnerex.open.base.BaseResponse;
import com.zalnerex.open.msg.SendMessageToXH;
import com.zalnerex.open.msg.XHImageObject;
import com.zalnerex.open.msg.XHMediaMessage;
import com.zalnerex.open.msg.XHResourceObject;

public class XHAPIFactory {

    /** Extras of the share intent. */
    public static final String EXTRA_SHARE_TYPE = "shareType";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_RESOURCE_FROM = "resourceFrom";
    public static final String EXTRA_RESOURCE_ID = "resourceId";
    public static final String EXTRA_TRANSACTION = "transaction";
    public static final String EXTRA_CALLER = "callerPackage";
    public static final String SHARE_TYPE_IMAGE = "IMAGE";
    /** Extras of an answer coming back: its error code (0 = ok), text and transaction. */
    public static final String EXTRA_ERR_CODE = "xh_open_errCode";
    public static final String EXTRA_ERR_STR = "xh_open_errStr";
    public static final String EXTRA_RESP_TRANSACTION = "xh_open_transaction";

    public static IXHAPI createXHAPI(Activity activity) {
        return new IntentXHAPI(activity);
    }

    private static class IntentXHAPI implements IXHAPI {
        private Activity activity;
        private IXHAPIEventHandler handler;

        IntentXHAPI(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setEventHandler(IXHAPIEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleIntent(Intent intent, IXHAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            IXHAPIEventHandler target = handler != null ? handler : this.handler;
            if (target == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_OK);
            response.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            response.transaction = intent.getStringExtra(EXTRA_RESP_TRANSACTION);
            target.onResponse(response);
            return true;
        }

        @Override
        public boolean request(SendMessageToXH.Req req) {
            if (activity == null || req == null || req.message == null) {
                return false;
            }
            XHMediaMessage message = req.message;
            Intent intent = EntryManager.createShareIntent()
                    .putExtra(EXTRA_TITLE, message.title)
                    .putExtra(EXTRA_DESCRIPTION, message.description)
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .putExtra(EXTRA_CALLER, activity.getPackageName());
            XHImageObject image = null;
            if (message.mediaObject instanceof XHResourceObject) {
                XHResourceObject resource = (XHResourceObject) message.mediaObject;
                intent.putExtra(EXTRA_SHARE_TYPE, resource.type)
                        .putExtra(EXTRA_RESOURCE_FROM, resource.resourceFrom)
                        .putExtra(EXTRA_RESOURCE_ID, resource.resourceId);
                image = resource.resourceObject;
            } else if (message.mediaObject instanceof XHImageObject) {
                intent.putExtra(EXTRA_SHARE_TYPE, SHARE_TYPE_IMAGE);
                image = (XHImageObject) message.mediaObject;
            }
            if (image != null) {
                intent.putExtra(EXTRA_CONTENT, image.imagePath);
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public void detach() {
            activity = null;
            handler = null;
        }
    }
}
