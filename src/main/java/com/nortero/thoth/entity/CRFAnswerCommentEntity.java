/*
 * Plain holder for one field-level annotation: its text, a creation date and operator string, and
 * comment and CRF status integers, each read and written through an unchecked getter and setter
 * pair.
 */
package com.nortero.thoth.entity;

public class CRFAnswerCommentEntity {

    /**
     * comment : 字段级批注
     * commentStatus : 0
     * crfStatus : 0
     */

    private String comment;
    private int commentStatus;
    /**
     * createDate and operator are missing from the sample block above; strings stay null and ints
     * 0 until set.
     */
    private String createDate;
    private int crfStatus;
    private String operator;

    public String getComment() {
        return comment;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCrfStatus() {
        return crfStatus;
    }

    public String getOperator() {
        return operator;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCrfStatus(int crfStatus) {
        this.crfStatus = crfStatus;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
