/*
 * Turns the SMS code request's outcome into MsgCallBack calls: a cancel goes to onCancel, a
 * transport or parsing error to onError with the exception's text, and an answer to onSuccess only
 * when it reports code 200. Failures that carry no text use one fixed fallback message.
 */
package com.pelnelix.ventures.navigation;

import android.text.TextUtils;

import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.tools.TMFunctionUtil;

class SendMsgCodeCallback
extends TMValidateCodeCallback<TMValidateCode> {
    final BottomNavigationActivity activity;
    final TMFunctionUtil.MsgCallBack msgCallBack;

    SendMsgCodeCallback(BottomNavigationActivity bottomNavigationActivity, TMFunctionUtil.MsgCallBack msgCallBack) {
        this.activity = bottomNavigationActivity;
        this.msgCallBack = msgCallBack;
    }

    @Override
    public void onCancel(Object tag, Throwable e) {
        this.msgCallBack.onCancel();
    }

    @Override
    public void onError(Object tag, Throwable e) {
        String message = TextUtils.isEmpty(e.getMessage()) ? "\u53d1\u9001\u77ed\u4fe1\u5931\u8d25" : e.getMessage();
        this.msgCallBack.onError(message);
    }

    @Override
    public void onNext(Object tag, int code, String message, TMValidateCode response) {
        // The decision reads the code inside the parsed response object rather than the code
        // argument.
        if (response.getCode() != 200) {
            message = TextUtils.isEmpty(response.getMsg()) ? "\u53d1\u9001\u77ed\u4fe1\u5931\u8d25" : response.getMsg();
            this.msgCallBack.onError(message);
            return;
        }
        this.msgCallBack.onSuccess();
    }
}
