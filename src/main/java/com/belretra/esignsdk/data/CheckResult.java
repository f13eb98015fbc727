package com.belretra.esignsdk.data;

/**
 * A licence check result: status 1 is active; expiredTime in epoch milliseconds.
 */
public class CheckResult {
    private int status;
    private long expiredTime;

    public int getStatus() {
        return status;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
