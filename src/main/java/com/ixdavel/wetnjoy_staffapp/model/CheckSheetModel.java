/*
 * Holds one checklist issue as a flat, mutable record of 34 String fields plus one boolean flag,
 * with no logic beyond storing, returning and printing values. An instance is built either empty
 * through the no-argument constructor and then filled with setters, or all at once through the
 * 35-argument constructor. No setter checks or converts what it receives. Every field is a String
 * or a boolean, both serializable, so default Java serialization covers the whole object without
 * extra code. The boolean is kept apart from the issue data and stays false unless set through the
 * full constructor or setHeader.
 */
package com.ixdavel.wetnjoy_staffapp.model;

import java.io.Serializable;

/**
 * Neither equals nor hashCode is overridden, so two instances holding identical values are still
 * unequal under equals and count as distinct keys in hash-based collections.
 */
public class CheckSheetModel implements Serializable {

    // Basic Information
    private String rowIndex;
    /**
     * Identifiers are stored as text, so ordering or comparing them numerically is left to callers
     * after parsing; compared as strings, a checklistId of "10" sorts before "9". The active value
     * is text as well, not a boolean, and must be compared as a string.
     */
    private String checklistId;
    private String parkId;
    private String issueName;
    private String active;

    // HOD Issue Information
    private String issueAddedByUserId;
    /**
     * Issue date and issue time are held as two separate strings, and createdAt as a third. None
     * of them is parsed here, so their format is whatever the producer supplied, and nothing
     * checks that they agree with each other.
     */
    private String issueAddedByName;
    private String issueAddedByDepartmentId;
    private String issueDate;
    private String issueTime;
    private String priority;
    private String equipmentId;
    private String equipmentName;
    private String description;

    // Assignment Information
    private String assignedTechnicianId;
    /**
     * The assigned ids and the reassigned user id sit side by side. Setting one never clears
     * another, so deciding which assignment applies is left to the code that reads them.
     */
    private String assignedEngineerId;
    private String assignedToDepartmentId;
    private String assignedToDepartmentName;
    private String reassignedToUserId;
    private String reassignedToName;

    // Status Information
    private String engineerStatus;
    /**
     * Each role has its own status string, and the technician and engineer each have a remarks
     * string. Nothing here keeps these consistent: hodStatus can change while technicianStatus and
     * engineerStatus keep their old values.
     */
    private String technicianStatus;
    private String hodStatus;
    private String technicianRemarks;
    private String engineerRemarks;
    private String issueApprovedByHod;

    // Image Information
    private String beforeImageUrl;
    /**
     * The URLs form two before/after pairs, one without a suffix and one with the Engineer suffix.
     * All four are plain strings that are never fetched, resolved or validated in this class.
     */
    private String afterImageUrl;
    private String beforeImageUrlEngineer;
    private String afterImageUrlEngineer;

    // Created timestamp
    private String createdAt;

    // User Information
    private String userId;
    /**
     * The user id and names are held apart from the issueAddedBy fields. An instance can therefore
     * carry a user next to the issue's creator, and neither set overwrites the other.
     */
    private String firstName;
    private String lastName;

    // Flag to indicate if this item is a header
    private boolean isHeader = false;

    /**
     * Leaves every String null and the flag false. Code that fills the object through setters must
     * set each field it later reads, because a getter returns null for anything left unset.
     */
    public CheckSheetModel() {
    }

    /**
     * Arguments are assigned by position, and all but the last are Strings. Swapping two of them
     * still compiles but stores values in the wrong fields. The parameter order follows the field
     * declaration order exactly, so adding a field means inserting it at the matching position in
     * both lists.
     */
    public CheckSheetModel(String rowIndex, String checklistId, String parkId, String issueName, String active,
                           String issueAddedByUserId, String issueAddedByName, String issueAddedByDepartmentId,
                           String issueDate, String issueTime, String priority, String equipmentId, String equipmentName,
                           String description, String assignedTechnicianId, String assignedEngineerId,
                           String assignedToDepartmentId, String assignedToDepartmentName, String reassignedToUserId,
                           String reassignedToName, String engineerStatus, String technicianStatus, String hodStatus,
                           String technicianRemarks, String engineerRemarks, String issueApprovedByHod,
                           String beforeImageUrl, String afterImageUrl, String beforeImageUrlEngineer,
                           String afterImageUrlEngineer, String createdAt, String userId, String firstName,
                           String lastName, boolean isHeader) {
        this.rowIndex = rowIndex;
        this.checklistId = checklistId;
        this.parkId = parkId;
        this.issueName = issueName;
        this.active = active;
        this.issueAddedByUserId = issueAddedByUserId;
        this.issueAddedByName = issueAddedByName;
        this.issueAddedByDepartmentId = issueAddedByDepartmentId;
        this.issueDate = issueDate;
        this.issueTime = issueTime;
        this.priority = priority;
        this.equipmentId = equipmentId;
        this.equipmentName = equipmentName;
        this.description = description;
        this.assignedTechnicianId = assignedTechnicianId;
        this.assignedEngineerId = assignedEngineerId;
        this.assignedToDepartmentId = assignedToDepartmentId;
        this.assignedToDepartmentName = assignedToDepartmentName;
        this.reassignedToUserId = reassignedToUserId;
        this.reassignedToName = reassignedToName;
        this.engineerStatus = engineerStatus;
        this.technicianStatus = technicianStatus;
        this.hodStatus = hodStatus;
        this.technicianRemarks = technicianRemarks;
        this.engineerRemarks = engineerRemarks;
        this.issueApprovedByHod = issueApprovedByHod;
        this.beforeImageUrl = beforeImageUrl;
        this.afterImageUrl = afterImageUrl;
        this.beforeImageUrlEngineer = beforeImageUrlEngineer;
        this.afterImageUrlEngineer = afterImageUrlEngineer;
        this.createdAt = createdAt;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        // This assignment replaces the false initializer, so an instance from this constructor has
        // the flag set exactly when the caller passes true.
        this.isHeader = isHeader;
    }

    // Getters and Setters
    public String getRowIndex() {
        // Getters hand back the stored reference. Strings are immutable, so a caller cannot change
        // this object through a returned value; only the setters modify it.
        return rowIndex;
    }

    /**
     * Setters accept null and empty strings alike without any check, so a later getter may return
     * either one.
     */
    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getChecklistId() {
        return checklistId;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    /**
     * No boolean form of active is offered, so a caller testing it must compare the returned text.
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIssueAddedByUserId() {
        return issueAddedByUserId;
    }

    public void setIssueAddedByUserId(String issueAddedByUserId) {
        this.issueAddedByUserId = issueAddedByUserId;
    }

    public String getIssueAddedByName() {
        return issueAddedByName;
    }

    public void setIssueAddedByName(String issueAddedByName) {
        this.issueAddedByName = issueAddedByName;
    }

    public String getIssueAddedByDepartmentId() {
        return issueAddedByDepartmentId;
    }

    public void setIssueAddedByDepartmentId(String issueAddedByDepartmentId) {
        this.issueAddedByDepartmentId = issueAddedByDepartmentId;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAssignedTechnicianId() {
        return assignedTechnicianId;
    }

    public void setAssignedTechnicianId(String assignedTechnicianId) {
        this.assignedTechnicianId = assignedTechnicianId;
    }

    public String getAssignedEngineerId() {
        return assignedEngineerId;
    }

    public void setAssignedEngineerId(String assignedEngineerId) {
        this.assignedEngineerId = assignedEngineerId;
    }

    public String getAssignedToDepartmentId() {
        return assignedToDepartmentId;
    }

    public void setAssignedToDepartmentId(String assignedToDepartmentId) {
        this.assignedToDepartmentId = assignedToDepartmentId;
    }

    public String getAssignedToDepartmentName() {
        return assignedToDepartmentName;
    }

    public void setAssignedToDepartmentName(String assignedToDepartmentName) {
        this.assignedToDepartmentName = assignedToDepartmentName;
    }

    public String getReassignedToUserId() {
        return reassignedToUserId;
    }

    public void setReassignedToUserId(String reassignedToUserId) {
        this.reassignedToUserId = reassignedToUserId;
    }

    public String getReassignedToName() {
        return reassignedToName;
    }

    public void setReassignedToName(String reassignedToName) {
        this.reassignedToName = reassignedToName;
    }

    public String getEngineerStatus() {
        return engineerStatus;
    }

    public void setEngineerStatus(String engineerStatus) {
        this.engineerStatus = engineerStatus;
    }

    public String getTechnicianStatus() {
        return technicianStatus;
    }

    public void setTechnicianStatus(String technicianStatus) {
        this.technicianStatus = technicianStatus;
    }

    public String getHodStatus() {
        return hodStatus;
    }

    public void setHodStatus(String hodStatus) {
        this.hodStatus = hodStatus;
    }

    public String getTechnicianRemarks() {
        return technicianRemarks;
    }

    public void setTechnicianRemarks(String technicianRemarks) {
        this.technicianRemarks = technicianRemarks;
    }

    public String getEngineerRemarks() {
        return engineerRemarks;
    }

    public void setEngineerRemarks(String engineerRemarks) {
        this.engineerRemarks = engineerRemarks;
    }

    public String getIssueApprovedByHod() {
        return issueApprovedByHod;
    }

    public void setIssueApprovedByHod(String issueApprovedByHod) {
        this.issueApprovedByHod = issueApprovedByHod;
    }

    public String getBeforeImageUrl() {
        return beforeImageUrl;
    }

    public void setBeforeImageUrl(String beforeImageUrl) {
        this.beforeImageUrl = beforeImageUrl;
    }

    public String getAfterImageUrl() {
        return afterImageUrl;
    }

    public void setAfterImageUrl(String afterImageUrl) {
        this.afterImageUrl = afterImageUrl;
    }

    public String getBeforeImageUrlEngineer() {
        return beforeImageUrlEngineer;
    }

    public void setBeforeImageUrlEngineer(String beforeImageUrlEngineer) {
        this.beforeImageUrlEngineer = beforeImageUrlEngineer;
    }

    public String getAfterImageUrlEngineer() {
        return afterImageUrlEngineer;
    }

    public void setAfterImageUrlEngineer(String afterImageUrlEngineer) {
        this.afterImageUrlEngineer = afterImageUrlEngineer;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * With the accessor pair isHeader and setHeader, JavaBeans naming treats this as a boolean
     * property called header, which is the name bean-based tools see instead of isHeader.
     */
    public boolean isHeader() {
        return isHeader;
    }

    /**
     * The parameter is named header, so the field can be written without a this qualifier and
     * there is no shadowing.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    @Override
    public String toString() {
        // Produces one line listing every field in declaration order, with each String wrapped in
        // single quotes and the flag left unquoted. A null field prints as 'null', so a fresh
        // instance from the no-argument constructor gives CheckSheetModel{rowIndex='null',
        // checklistId='null', ... , isHeader=false}.
        return "CheckSheetModel{" +
                "rowIndex='" + rowIndex + '\'' +
                ", checklistId='" + checklistId + '\'' +
                ", parkId='" + parkId + '\'' +
                ", issueName='" + issueName + '\'' +
                ", active='" + active + '\'' +
                ", issueAddedByUserId='" + issueAddedByUserId + '\'' +
                ", issueAddedByName='" + issueAddedByName + '\'' +
                ", issueAddedByDepartmentId='" + issueAddedByDepartmentId + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", issueTime='" + issueTime + '\'' +
                ", priority='" + priority + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", equipmentName='" + equipmentName + '\'' +
                ", description='" + description + '\'' +
                ", assignedTechnicianId='" + assignedTechnicianId + '\'' +
                ", assignedEngineerId='" + assignedEngineerId + '\'' +
                ", assignedToDepartmentId='" + assignedToDepartmentId + '\'' +
                ", assignedToDepartmentName='" + assignedToDepartmentName + '\'' +
                ", reassignedToUserId='" + reassignedToUserId + '\'' +
                ", reassignedToName='" + reassignedToName + '\'' +
                ", engineerStatus='" + engineerStatus + '\'' +
                ", technicianStatus='" + technicianStatus + '\'' +
                ", hodStatus='" + hodStatus + '\'' +
                ", technicianRemarks='" + technicianRemarks + '\'' +
                ", engineerRemarks='" + engineerRemarks + '\'' +
                ", issueApprovedByHod='" + issueApprovedByHod + '\'' +
                ", beforeImageUrl='" + beforeImageUrl + '\'' +
                ", afterImageUrl='" + afterImageUrl + '\'' +
                ", beforeImageUrlEngineer='" + beforeImageUrlEngineer + '\'' +
                ", afterImageUrlEngineer='" + afterImageUrlEngineer + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", userId='" + userId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", isHeader=" + isHeader +
                '}';
    }
}
