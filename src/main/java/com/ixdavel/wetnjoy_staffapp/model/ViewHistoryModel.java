package com.ixdavel.wetnjoy_staffapp.model;

/**
 * One service start/stop row of the user's duty history. Every field is a String stored as given;
 * serviceStatus "1" means started and "0" stopped, createdAt is "yyyy-MM-dd HH:mm:ss".
 */
public class ViewHistoryModel {
    /**
     * rowIndex and userId are stored but have no getters, so only the five values with getters can
     * reach the list.
     */
    private String rowIndex;
    private String userId;
    private String serviceName;
    private String serviceStatus;
    private String location;
    private String remarks;
    private String createdAt;

    /**
     * Same order as the JSON keys read in ViewHistoryActivity. All seven are Strings, so a swapped
     * argument compiles silently.
     */
    public ViewHistoryModel(String rowIndex, String userId, String serviceName, String serviceStatus,
                            String location, String remarks, String createdAt) {
        this.rowIndex = rowIndex;
        this.userId = userId;
        this.serviceName = serviceName;
        this.serviceStatus = serviceStatus;
        this.location = location;
        this.remarks = remarks;
        this.createdAt = createdAt;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
