/*
 * A request for an individual identity-verification link for an account. It carries the account
 * id, the accepted and chosen auth types, a context object and the person's details.
 * ContextInfoEntity and IndivInfoEntity are nested value holders that are filled separately and
 * attached through setContextInfo and setIndivInfo. Unlike the other requests here, its setters
 * return void, so values are set one statement at a time.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class GetIndivIdentityUrlApi implements IRequestApi {
    private String accountId;
    private String authType;
    private List<String> availableAuthTypes;
    private ContextInfoEntity contextInfo;
    private IndivInfoEntity indivInfo;
    private String receiveUrlMobileNo;
    /**
     * repeatIdentity is a boxed Boolean, so it can be left null, whereas showResultPage in
     * ContextInfoEntity is a primitive that defaults to false.
     */
    private Boolean repeatIdentity;

    @Override
    public String getApi() {
        return "system/userApi/indivIdentityUrl";
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list alter the request.
     */
    public void setAvailableAuthTypes(List<String> availableAuthTypes) {
        this.availableAuthTypes = availableAuthTypes;
    }

    public void setContextInfo(ContextInfoEntity contextInfo) {
        this.contextInfo = contextInfo;
    }

    public void setIndivInfo(IndivInfoEntity indivInfo) {
        this.indivInfo = indivInfo;
    }

    public void setReceiveUrlMobileNo(String receiveUrlMobileNo) {
        this.receiveUrlMobileNo = receiveUrlMobileNo;
    }

    public void setRepeatIdentity(Boolean repeatIdentity) {
        this.repeatIdentity = repeatIdentity;
    }

    /**
     * A plain holder for context values with getters and setters; the caller creates and fills it,
     * then passes it to setContextInfo.
     */
    public static class ContextInfoEntity {
        private String contextId;
        private String origin;
        private boolean showResultPage;

        public String getContextId() {
            return contextId;
        }

        public String getOrigin() {
            return origin;
        }

        public boolean isShowResultPage() {
            return showResultPage;
        }

        public void setContextId(String contextId) {
            this.contextId = contextId;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setShowResultPage(boolean showResultPage) {
            this.showResultPage = showResultPage;
        }
    }

    /**
     * A plain holder for the person's certificate number and type, mobile number and name; its
     * mobileNo is separate from receiveUrlMobileNo in the outer request.
     */
    public static class IndivInfoEntity {
        private String certNo;
        private String certType;
        private String mobileNo;
        private String name;

        public String getCertNo() {
            return certNo;
        }

        public String getCertType() {
            return certType;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getName() {
            return name;
        }

        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
