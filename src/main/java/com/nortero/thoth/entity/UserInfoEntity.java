/*
 * Holds a user's profile and identity-document fields as plain values, each with a getter and a
 * setter, and has no logic. Because it implements Serializable, a whole instance can be written
 * out and restored through Java serialization. Every field is a String or an int, and both
 * serialize directly. The setters store what they are given without any checks.
 */
package com.nortero.thoth.entity;

import java.io.Serializable;

/**
 * No constructor is declared, so the Strings start as null and the two ints start at zero; the
 * setters are the only way to fill the fields.
 */
public class UserInfoEntity implements Serializable {

    private String accountId;
    private String address;
    /**
     * authentic is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int authentic;
    private String avatar;
    private String birthday;
    private String email;
    private String gcp;
    /**
     * idFaceUrl and idNationalEmblemUrl are kept as plain text; nothing here checks that they are
     * well-formed URLs or fetches them.
     */
    private String idFaceUrl;

    private String idNationalEmblemUrl;
    /**
     * idNumber is a String, so leading zeros and any non-digit characters are kept exactly as set.
     */
    private String idNumber;
    /**
     * identity and identityLabel are separate fields, as are title and titleLabel; setting one
     * field of a pair leaves the other unchanged, so callers must set both.
     */
    private String identity;
    private String identityLabel;
    private String issuedBy;
    private String mechanismName;
    private String nickName;
    private String organizationName;
    private String phonenumber;
    private String practicingPhysician;
    private String realName;
    private String sex;
    private String title;
    private String titleLabel;
    /**
     * Like authentic, uploadCertificates defaults to 0 when it was never set.
     */
    private int uploadCertificates;
    private String userId;
    private String userName;
    /**
     * validityPeriod is free text; no dates are parsed or compared here.
     */
    private String validityPeriod;

    public String getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public int getAuthentic() {
        return authentic;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getGcp() {
        return gcp;
    }

    public String getIdFaceUrl() {
        return idFaceUrl;
    }

    public String getIdNationalEmblemUrl() {
        return idNationalEmblemUrl;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIdentityLabel() {
        return identityLabel;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getMechanismName() {
        return mechanismName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPracticingPhysician() {
        return practicingPhysician;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public int getUploadCertificates() {
        return uploadCertificates;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Accepts any int; no range is checked.
     */
    public void setAuthentic(int authentic) {
        this.authentic = authentic;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGcp(String gcp) {
        this.gcp = gcp;
    }

    public void setIdFaceUrl(String idFaceUrl) {
        this.idFaceUrl = idFaceUrl;
    }

    public void setIdNationalEmblemUrl(String idNationalEmblemUrl) {
        this.idNationalEmblemUrl = idNationalEmblemUrl;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIdentityLabel(String identityLabel) {
        this.identityLabel = identityLabel;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public void setMechanismName(String mechanismName) {
        this.mechanismName = mechanismName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPracticingPhysician(String practicingPhysician) {
        this.practicingPhysician = practicingPhysician;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    /**
     * Stores any int as given.
     */
    public void setUploadCertificates(int uploadCertificates) {
        this.uploadCertificates = uploadCertificates;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
