/*
 * Holds one alert record as six string fields, all filled by the constructor and afterwards read
 * or replaced one at a time through matching getters and setters, with toString printing every
 * field. Nothing is parsed or checked, so null or empty values are stored and returned exactly as
 * given.
 */
package com.ixdavel.wetnjoy_staffapp.model;

import java.io.Serializable;

public class MyAlertModel implements Serializable {
    /**
     * Kept as text like every other field, so any index arithmetic needs the caller to parse it
     * first.
     */
    private String rowIndex;

    private String userId;
    private String message;
    private String acceptedRejectedFlag;
    private String acceptedRejectedReason; // reason of accepted or rejected
    private String createdAt;

    /**
     * Arguments are matched by position and all six are String, so swapping two, such as message
     * and acceptedRejectedReason, compiles but stores each in the wrong field.
     */
    public MyAlertModel(String rowIndex, String userId, String message, String acceptedRejectedFlag,
                        String acceptedRejectedReason, String createdAt) {
        this.rowIndex = rowIndex;
        this.userId = userId;
        this.message = message;
        this.acceptedRejectedFlag = acceptedRejectedFlag;
        this.acceptedRejectedReason = acceptedRejectedReason;
        this.createdAt = createdAt;
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAcceptedRejectedFlag() {
        return acceptedRejectedFlag;
    }

    public void setAcceptedRejectedFlag(String acceptedRejectedFlag) {
        this.acceptedRejectedFlag = acceptedRejectedFlag;
    }

    public String getAcceptedRejectedReason() {
        return acceptedRejectedReason;
    }

    public void setAcceptedRejectedReason(String acceptedRejectedReason) {
        this.acceptedRejectedReason = acceptedRejectedReason;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. userId='null', which looks
        // the same as a stored string with those letters.
        return "MyAlertModel{" +
                "rowIndex='" + rowIndex + '\'' +
                ", userId='" + userId + '\'' +
                ", message='" + message + '\'' +
                ", acceptedRejectedFlag='" + acceptedRejectedFlag + '\'' +
                ", acceptedRejectedReason='" + acceptedRejectedReason + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
