/*
 * Carries one issue record as 41 string fields: who raised it and from which department, the
 * same-department HOD and the HOD it was assigned to, the department and user it was reassigned
 * to, the outside technician and engineer with their statuses, remarks and before/after image
 * URLs, plus equipment, park, date, time, priority and a user's first and last name. The single
 * positional constructor fills every field at once, each field can then be read or replaced alone
 * through its getter and setter, and toString prints all of them. No method checks or links
 * fields, so id and name pairs and the separate status values agree only when callers set them
 * together.
 */
package com.ixdavel.wetnjoy_staffapp.model;

import java.io.Serializable;

/**
 * Serializable with only String fields, so Java object serialization can write an instance whole;
 * dates, times, flags and statuses are all kept as text, and comparing or ordering them is left to
 * callers.
 */
public class PIOutsideDepartmentModel implements Serializable {

    /**
     * Kept as text; any index arithmetic needs the caller to parse it first.
     */
    private String rowIndex;

    private String issueName;
    /**
     * Stored as a String rather than a boolean, so what counts as active depends on the text the
     * caller supplies and compares against.
     */
    private String active;

    /**
     * The four issueAddedBy fields describe whoever raised the issue and are independent of
     * userId, firstName and lastName further down; filling one group does not fill the other.
     */
    private String issueAddedByUserId;
    private String issueAddedByName;
    private String issueAddedByDepartmentId;
    private String issueAddedByDepartmentName;
    // same department hod id
    private String sameDepartmentHodUserId;
    /**
     * Pairs with sameDepartmentHodUserId above; id and name have separate setters, so changing one
     * leaves the other as it was.
     */
    private String sameDepartmentHodFullName;
    // assign to hod id
    private String assignedToHodId;
    /**
     * Together with assignedToHodId this names the HOD the issue was assigned to, kept apart from
     * the same-department HOD pair, which has its own status in hodStatus.
     */
    private String assignedToHodName;
    // outside hod status
    private String outsideHodStatus;
    private String hodStatus;// for same department hod

    /**
     * Department the issue was assigned to, held as an id and a name that nothing here keeps in
     * step.
     */
    private String assignedToDepartmentId;
    private String assignedToDepartmentName;
    /**
     * Reassignment target as an id and a name; setting reassignedToUserId alone leaves
     * reassignedToName showing the earlier user.
     */
    private String reassignedToUserId;
    private String reassignedToName;

    /**
     * Technician and engineer each get a status plus an id and a name; the constructor takes these
     * six in a different order than they are declared here.
     */
    private String technicianStatus;
    private String outsideAssignedTechnicianId;
    private String outsideAssignedTechnicianName;
    private String engineerStatus;
    private String outsideAssignedEngineerId;
    private String outsideAssignedEngineerName;

    /**
     * Date and time are separate strings in whatever format the caller used; nothing combines
     * them, so sorting by the raw text gives time order only if that format sorts that way.
     */
    private String issueDate;
    private String issueTime;
    private String priority;

    private String equipmentId;
    private String equipmentName;
    private String description;
    /**
     * Also a String, kept apart from hodStatus and outsideHodStatus; nothing here derives one from
     * another.
     */
    private String issueApprovedByHod;

    private String parkId;

    /**
     * The plain before/after pair and the engineer's pair are separate fields, so an engineer
     * upload does not overwrite the first pair.
     */
    private String beforeImageUrl;
    private String afterImageUrl;
    private String beforeImageUrlEngineer;// for report uploaded by engineer
    private String afterImageUrlEngineer;
    private String technicianRemarks;
    private String engineerRemarks;

    /**
     * Creation timestamp as text, separate from issueDate and issueTime, which are set
     * independently.
     */
    private String createdAt;

    /**
     * A user's id and name, kept apart from the issueAddedBy fields; the constructor takes them
     * last.
     */
    private String userId;
    private String firstName;
    private String lastName;


    /**
     * Every parameter is a String matched by position, and the order here is not the declaration
     * order above. The technician and engineer fields arrive as technician id (19th), engineer id
     * (20th), engineer name (21st), technician name (22nd), and engineerStatus (27th) comes before
     * technicianStatus (28th). Passing a technician name where the engineer name belongs compiles
     * without complaint. All 41 fields are assigned exactly once, so none keep a default.
     */
    public PIOutsideDepartmentModel(String rowIndex, String issueName, String active, String issueAddedByUserId, String issueAddedByName, String issueAddedByDepartmentId, String issueAddedByDepartmentName, String sameDepartmentHodUserId, String sameDepartmentHodFullName, String assignedToHodId, String assignedToHodName, String issueDate, String issueTime, String priority, String equipmentId, String equipmentName, String description, String parkId, String outsideAssignedTechnicianId, String outsideAssignedEngineerId, String outsideAssignedEngineerName, String outsideAssignedTechnicianName, String assignedToDepartmentId, String assignedToDepartmentName, String reassignedToUserId, String reassignedToName, String engineerStatus, String technicianStatus, String outsideHodStatus,String hodStatus, String technicianRemarks, String engineerRemarks, String issueApprovedByHod, String beforeImageUrl, String afterImageUrl, String beforeImageUrlEngineer, String afterImageUrlEngineer, String createdAt, String userId, String firstName, String lastName) {
        this.rowIndex = rowIndex;
        this.issueName = issueName;
        this.active = active;
        this.issueAddedByUserId = issueAddedByUserId;
        this.issueAddedByName = issueAddedByName;
        this.issueAddedByDepartmentId = issueAddedByDepartmentId;
        this.issueAddedByDepartmentName = issueAddedByDepartmentName;
        this.sameDepartmentHodUserId = sameDepartmentHodUserId;
        this.sameDepartmentHodFullName = sameDepartmentHodFullName;
        this.assignedToHodId = assignedToHodId;
        this.assignedToHodName = assignedToHodName;
        this.issueDate = issueDate;
        this.issueTime = issueTime;
        this.priority = priority;
        this.equipmentId = equipmentId;
        this.equipmentName = equipmentName;
        this.description = description;
        this.parkId = parkId;
        this.outsideAssignedTechnicianId = outsideAssignedTechnicianId;
        this.outsideAssignedEngineerId = outsideAssignedEngineerId;
        this.outsideAssignedEngineerName = outsideAssignedEngineerName;
        this.outsideAssignedTechnicianName = outsideAssignedTechnicianName;
        this.assignedToDepartmentId = assignedToDepartmentId;
        this.assignedToDepartmentName = assignedToDepartmentName;
        this.reassignedToUserId = reassignedToUserId;
        this.reassignedToName = reassignedToName;
        this.engineerStatus = engineerStatus;
        this.technicianStatus = technicianStatus;
        this.outsideHodStatus = outsideHodStatus;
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
    }


    /**
     * Getters return the stored reference and setters overwrite it with no checks, so null or
     * empty text passes straight through and setters can be called in any order.
     */
    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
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

    public String getIssueAddedByDepartmentName() {
        return issueAddedByDepartmentName;
    }

    public void setIssueAddedByDepartmentName(String issueAddedByDepartmentName) {
        this.issueAddedByDepartmentName = issueAddedByDepartmentName;
    }

    public String getSameDepartmentHodUserId() {
        return sameDepartmentHodUserId;
    }

    public void setSameDepartmentHodUserId(String sameDepartmentHodUserId) {
        this.sameDepartmentHodUserId = sameDepartmentHodUserId;
    }

    public String getSameDepartmentHodFullName() {
        return sameDepartmentHodFullName;
    }

    public void setSameDepartmentHodFullName(String sameDepartmentHodFullName) {
        this.sameDepartmentHodFullName = sameDepartmentHodFullName;
    }

    public String getAssignedToHodId() {
        return assignedToHodId;
    }

    public void setAssignedToHodId(String assignedToHodId) {
        this.assignedToHodId = assignedToHodId;
    }

    public String getAssignedToHodName() {
        return assignedToHodName;
    }

    public void setAssignedToHodName(String assignedToHodName) {
        this.assignedToHodName = assignedToHodName;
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

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getOutsideAssignedTechnicianId() {
        return outsideAssignedTechnicianId;
    }

    public void setOutsideAssignedTechnicianId(String outsideAssignedTechnicianId) {
        this.outsideAssignedTechnicianId = outsideAssignedTechnicianId;
    }

    public String getOutsideAssignedEngineerId() {
        return outsideAssignedEngineerId;
    }

    /**
     * Only this field is replaced; outsideAssignedEngineerName is not updated alongside it.
     */
    public void setOutsideAssignedEngineerId(String outsideAssignedEngineerId) {

        this.outsideAssignedEngineerId = outsideAssignedEngineerId;
    }

    public String getOutsideAssignedEngineerName() {
        return outsideAssignedEngineerName;
    }

    public void setOutsideAssignedEngineerName(String outsideAssignedEngineerName) {
        this.outsideAssignedEngineerName = outsideAssignedEngineerName;
    }

    public String getOutsideAssignedTechnicianName() {
        return outsideAssignedTechnicianName;
    }

    public void setOutsideAssignedTechnicianName(String outsideAssignedTechnicianName) {
        this.outsideAssignedTechnicianName = outsideAssignedTechnicianName;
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

    public String getOutsideHodStatus() {
        return outsideHodStatus;
    }

    public void setOutsideHodStatus(String outsideHodStatus) {
        this.outsideHodStatus = outsideHodStatus;
    }

    /**
     * Returns the same-department HOD status only; the assigned HOD's status has its own getter,
     * getOutsideHodStatus.
     */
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

    /**
     * Only the non-engineer after image; the engineer's upload is read through
     * getAfterImageUrlEngineer.
     */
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

    /**
     * Returns the userId field, not issueAddedByUserId; the two come from different constructor
     * arguments.
     */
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


    @Override
    public String toString() {
        // Fields print in constructor parameter order, not declaration order, so the output lines
        // up argument by argument with the constructor call; a null field shows as 'null' within
        // quotes, and all remarks, names and image URLs are included.
        return "PIOutsideDepartmentModel{" +
                "rowIndex='" + rowIndex + '\'' +
                ", issueName='" + issueName + '\'' +
                ", active='" + active + '\'' +
                ", issueAddedByUserId='" + issueAddedByUserId + '\'' +
                ", issueAddedByName='" + issueAddedByName + '\'' +
                ", issueAddedByDepartmentId='" + issueAddedByDepartmentId + '\'' +
                ", issueAddedByDepartmentName='" + issueAddedByDepartmentName + '\'' +
                ", sameDepartmentHodUserId='" + sameDepartmentHodUserId + '\'' +
                ", sameDepartmentHodFullName='" + sameDepartmentHodFullName + '\'' +
                ", assignedToHodId='" + assignedToHodId + '\'' +
                ", assignedToHodName='" + assignedToHodName + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", issueTime='" + issueTime + '\'' +
                ", priority='" + priority + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", equipmentName='" + equipmentName + '\'' +
                ", description='" + description + '\'' +
                ", parkId='" + parkId + '\'' +
                ", outsideAssignedTechnicianId='" + outsideAssignedTechnicianId + '\'' +
                ", outsideAssignedEngineerId='" + outsideAssignedEngineerId + '\'' +
                ", outsideAssignedEngineerName='" + outsideAssignedEngineerName + '\'' +
                ", outsideAssignedTechnicianName='" + outsideAssignedTechnicianName + '\'' +
                ", assignedToDepartmentId='" + assignedToDepartmentId + '\'' +
                ", assignedToDepartmentName='" + assignedToDepartmentName + '\'' +
                ", reassignedToUserId='" + reassignedToUserId + '\'' +
                ", reassignedToName='" + reassignedToName + '\'' +
                ", engineerStatus='" + engineerStatus + '\'' +
                ", technicianStatus='" + technicianStatus + '\'' +
                ", outsideHodStatus='" + outsideHodStatus + '\'' +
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
                '}';
    }
}
