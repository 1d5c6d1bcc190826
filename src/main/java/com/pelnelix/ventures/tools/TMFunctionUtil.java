package com.pelnelix.ventures.tools;

/**
 * Callbacks of the functions the host provides to its modules.
 */
public class TMFunctionUtil {

    /**
     * Result of sending an SMS verification code.
     */
    public interface MsgCallBack {
        void onSuccess();

        void onError(String msg);

        void onCancel();
    }
}
