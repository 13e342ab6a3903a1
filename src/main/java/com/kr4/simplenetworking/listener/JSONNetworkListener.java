package com.kr4.simplenetworking.listener;

/**
 * Receives, on the main thread, the results of the requests sent under its container tag.
 */
public interface JSONNetworkListener {
    void JSONLoaded(String requestID, Object jsonObject);

    void JSONError(String requestID, String errorMessage);

    String getContainerTag();
}
