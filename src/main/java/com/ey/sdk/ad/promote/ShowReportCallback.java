package com.ey.sdk.ad.promote;

import com.ey.sdk.base.common.log.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Only logs, and closes the response. Neither a failure nor a response changes any ad state.
 */
class ShowReportCallback implements Callback {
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
