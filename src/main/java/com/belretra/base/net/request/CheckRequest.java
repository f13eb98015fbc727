/*
 * Holds the licence check fields as public strings, which Gson serializes by field name into the
 * request body.
 */
package com.belretra.base.net.request;

/**
 * Body of the licence check request, sent as JSON.
 */
public class CheckRequest {
    public String billNo;
    public String bundleId;
    public String platform;
    public String timestamp;
    public String deviceId;
    public String sign;

    public CheckRequest(String billNo, String bundleId, String platform, String timestamp, String deviceId, String sign) {
        this.billNo = billNo;
        this.bundleId = bundleId;
        this.platform = platform;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.sign = sign;
    }
}
