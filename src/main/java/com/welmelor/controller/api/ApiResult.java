package com.welmelor.controller.api;

/**
 * Result of one InterfaceUtil request, delivered on the thread that built the InterfaceUtil.
 * onFinish always follows the other callback.
 */
public interface ApiResult {
    /**
     * The server answered with the success state; sData is its "data" as text.
     */
    void onSuccess(String sMsg, String sData);

    /**
     * The server answered with any other state; sMsg is the message to show.
     */
    void onFail(String sMsg, String sData);

    /**
     * No network, no answer, or an answer that could not be read.
     */
    void onError(String sError);

    void onFinish();
}
