/*
 * Reads the server's JSON envelope before the caller sees it. Each response is parsed first as
 * GModel to get the status and error message. It is parsed again into the requested model class
 * only when the status is 1, and then goes to onSuccess. Any other status shows a toast and calls
 * onFailure with the message.
 */
package com.belnetix.net.api;

import android.content.Context;

import com.belnetix.model.request.GModel;
import com.google.gson.Gson;
import com.valsalio.mrmoandroidlib.http.request.MHttpAsync;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseAble;
import com.valsalio.mrmoandroidlib.http.request.MModel;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

public class GHttpAsync extends MHttpAsync {
    public GHttpAsync(Context context) {
        super(context);
        isHandleParentServerResponse = false;
    }

    @Override
    protected void onServerResponse(int statusCode, Class<? extends MModel> modelClass, Gson gson,
                                    String response,
                                    MHttpResponseAble responseHandler) {
        super.onServerResponse(statusCode, modelClass, gson, response, responseHandler);
        // The same text is parsed twice, once for the shared envelope fields and once into the
        // caller's model.
        GModel statusModel = gson.fromJson(response, GModel.class);

        // status 1 means the request succeeded
        if (statusModel.getStatus() == 1) {
            MModel realModel = gson.fromJson(response, modelClass);
            responseHandler.onSuccess(statusCode, realModel);
        } else {
            // If the server sends no error text, a fixed fallback message is used, so the toast
            // and onFailure always get a non-empty message.
            String msg = statusModel.getErr_msg();
            if (MStringUtil.isEmpty(msg)) {
                msg = "网络不给力";
            }
            MToastUtil.show(context, msg);
            responseHandler.onFailure(statusCode, msg);
        }
    }
}
