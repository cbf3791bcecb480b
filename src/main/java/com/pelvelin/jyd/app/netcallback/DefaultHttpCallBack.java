/*
 * Base string callback for HTTP requests that only logs. Errors are logged with the exception
 * message and the call, and replies under the "result" tag; subclasses call super to keep this
 * logging.
 */
package com.pelvelin.jyd.app.netcallback;

import com.pelvelin.jyd.app.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DefaultHttpCallBack extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.e(e.getMessage() + call.toString());
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d("result", response);
    }
}
