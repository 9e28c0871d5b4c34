package com.obvotix.core.youtube;

/**
 * Outcomes of the sign-in page, as AuthResultDispatcher reads them from the redirect.
 */
public interface AuthFlowListener {
    void onCodeReceived(String code);

    void onAccessDenied();

    void onError();

    void onPageLoaded();
}
