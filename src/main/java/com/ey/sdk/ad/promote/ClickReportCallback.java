package com.ey.sdk.ad.promote;

import com.ey.sdk.base.common.log.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Only logs the outcome. The response itself is never read, only closed.
 */
class ClickReportCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("report tenjin fail: " + call);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("report tenjin success: ");
        response.close();
    }
}
