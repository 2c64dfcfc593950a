// Stand-in for the platform SDK's inter-app event handler (IXHAPIEventHandler).
package com.zalnerex.open.api;

import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;

public interface IXHAPIEventHandler {

    void onRequest(BaseRequest request);

    void onResponse(BaseResponse response);
}
