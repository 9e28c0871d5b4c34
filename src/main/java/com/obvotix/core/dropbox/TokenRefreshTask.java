/*
 * Waits one second on its own thread, then calls refreshToken with its request and discards the
 * result; an interrupt during the wait skips the refresh and prints the stack trace.
 */
package com.obvotix.core.dropbox;

final class TokenRefreshTask implements Runnable {
    final TokenRefresher refresher;
    final TokenRequest request;

    TokenRefreshTask(TokenRefresher refreshWith, TokenRequest with) {
        this.refresher = refreshWith;
        this.request = with;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
            this.refresher.refreshToken(this.request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
