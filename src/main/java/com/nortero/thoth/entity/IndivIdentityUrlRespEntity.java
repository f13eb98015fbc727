/*
 * Plain holder for a response carrying a code and a message string, a flow id, a short link and a
 * url, each passed through an unchecked getter and setter.
 */
package com.nortero.thoth.entity;

/**
 * 短连接返回
 */
public class IndivIdentityUrlRespEntity {


    /**
     * code : 0
     * message : 请求成功！
     * url : 测试
     */

    private String code;
    /**
     * flowId and shortLink are missing from the sample block above; code is a String here although
     * the sample shows 0.
     */
    private String flowId;
    private String message;
    private String shortLink;
    private String url;

    public String getCode() {
        return code;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getMessage() {
        return message;
    }

    public String getShortLink() {
        return shortLink;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
