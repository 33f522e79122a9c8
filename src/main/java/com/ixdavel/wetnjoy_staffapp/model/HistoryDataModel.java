/*
 * Holds one issue history record as a flat, mutable set of 31 String fields, with getters, setters
 * and a toString, and no logic of its own. It carries the same issue, assignment, status, image
 * and creation fields as CheckSheetModel, but has no user-name fields and no boolean flag. There
 * is no no-argument constructor. An instance is built through one of two all-String constructors:
 * 31 arguments including checklistId, or 30 arguments without it. After that, setters can replace
 * any field, and since every field is a String, default Java serialization covers the object.
 */
package com.ixdavel.wetnjoy_staffapp.model;

import java.io.Serializable;

/**
 * This class does not extend CheckSheetModel, so turning one into the other means copying field by
 * field. Neither equals nor hashCode is overridden, so equality is object identity.
 */
public class HistoryDataModel implements Serializable {

    // Basic Information
    private String rowIndex;
    /**
     * Row and park identifiers stay as text, so callers wanting numeric order must parse them
     * first: compared as strings, a rowIndex of "12" comes before "2". The active value is also
     * text and is compared as a string.
     */
    private String parkId;
    private String issueName;
    private String active;

    // HOD Issue Information
    private String issueAddedByUserId;
    /**
     * The adder's name, user id and department id are stored together, but changing one through
     * its setter does not update the others.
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
     * The department id and department name are both stored, and the name is never looked up from
     * the id. Setting only one of them lets the two disagree.
     */
    private String assignedEngineerId;
    private String assignedToDepartmentId;
    private String assignedToDepartmentName;
    private String reassignedToUserId;
    private String reassignedToName;

    // Status Information
    private String engineerStatus;
    /**
     * Status and remark strings are free text with no allowed set of values, and each is set
     * independently of the others.
     */
    private String technicianStatus;
    private String hodStatus;
    private String technicianRemarks;
    private String engineerRemarks;
    private String issueApprovedByHod;

    // Image Information
    private String beforeImageUrl;
    private String afterImageUrl;

    /**
     * This second before/after pair of image URLs is declared in a block of its own. Both
     * constructors still assign it just like the first pair, and nothing here fetches or validates
     * either one.
     */
    private String beforeImageUrlEngineer;
    private String afterImageUrlEngineer;

    // Created timestamp
    private String createdAt;

    /**
     * Although declared last, checklistId is the second argument of the 31-argument constructor.
     * The 30-argument constructor never assigns it, so it stays null until setChecklistId is
     * called.
     */
    private String checklistId;

    /**
     * Both constructors take only Strings, so the compiler picks one purely by argument count: 31
     * here, 30 below. A caller who drops one argument from this list reaches the other constructor
     * with values shifted. For example, if createdAt is dropped, the intended checklistId lands in
     * parkId and every later value moves one field further on.
     */
    public HistoryDataModel(String rowIndex, String checklistId, String parkId, String issueName, String active,
                            String issueAddedByUserId, String issueAddedByName, String issueAddedByDepartmentId,
                            String issueDate, String issueTime, String priority, String equipmentId,
                            String equipmentName, String description, String assignedTechnicianId,
                            String assignedEngineerId, String assignedToDepartmentId, String assignedToDepartmentName,
                            String reassignedToUserId, String reassignedToName, String engineerStatus,
                            String technicianStatus, String hodStatus, String technicianRemarks, String engineerRemarks,
                            String issueApprovedByHod, String beforeImageUrl, String afterImageUrl,
                            String beforeImageUrlEngineer, String afterImageUrlEngineer, String createdAt) {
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
        this.beforeImageUrlEngineer=beforeImageUrlEngineer;
        this.afterImageUrlEngineer=afterImageUrlEngineer;
        this.createdAt = createdAt;
    }

    /**
     * Assigns the same 30 fields in the same relative order as the 31-argument constructor,
     * leaving out only checklistId. A call here therefore matches a call to that constructor
     * without its second argument, except that checklistId stays null.
     */
    public HistoryDataModel(String rowIndex, String parkId, String issueName, String active, String issueAddedByUserId, String issueAddedByName, String issueAddedByDepartmentId, String issueDate, String issueTime, String priority, String equipmentId, String equipmentName, String description, String assignedTechnicianId, String assignedEngineerId, String assignedToDepartmentId, String assignedToDepartmentName, String reassignedToUserId, String reassignedToName, String engineerStatus, String technicianStatus, String hodStatus, String technicianRemarks, String engineerRemarks, String issueApprovedByHod, String beforeImageUrl, String afterImageUrl, String beforeImageUrlEngineer, String afterImageUrlEngineer, String createdAt) {
        this.rowIndex = rowIndex;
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
    }

    // Getters and Setters
    public String getRowIndex() {
        // Getters return the stored reference, which is null when null was passed to a constructor
        // or setter. With the 30-argument constructor, checklistId is null from the start.
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Returns null for records built with the 30-argument constructor, unless setChecklistId was
     * called afterwards.
     */
    public String getChecklistId() {
        return checklistId;
    }

    /**
     * This is the only way a record built without a checklist id can receive one later.
     */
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

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * The adder's id comes back exactly as supplied. It is never tied to issueAddedByName, so each
     * must be read on its own.
     */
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

    /**
     * A reassignment is stored separately from the original assignment ids, and neither setter
     * clears the other.
     */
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

    /**
     * Engineer image URLs are returned exactly as supplied, so an unset or null constructor
     * argument comes back as null rather than an empty string.
     */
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

    /**
     * The creation value is text in whatever format the producer used, and it is not parsed or
     * compared with issueDate or issueTime here.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // Lists checklistId second, following the 31-argument constructor order rather than the
        // declaration order, and ends with createdAt because this class has no flag. A null field
        // prints as 'null', so a record from the 30-argument constructor shows checklistId='null'.
        return "HistoryDataModel{" +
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
                '}';
    }
}
