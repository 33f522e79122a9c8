package com.ixdavel.wetnjoy_staffapp.model;

/**
 * One pending within-department issue row. It is a CheckSheetModel with no checklistId (left null)
 * and the header flag false; all fields and getters are CheckSheetModel's.
 */
public class PIWithinDepartmentModel extends CheckSheetModel {

    /**
     * Takes 33 Strings in the order the issue list fills them, which differs from
     * CheckSheetModel's: parkId comes after description here, not third. Each value is handed on
     * to the field of the same name.
     */
    public PIWithinDepartmentModel(String rowIndex, String issueName, String active, String issueAddedByUserId,
                                   String issueAddedByName, String issueAddedByDepartmentId, String issueDate,
                                   String issueTime, String priority, String equipmentId, String equipmentName,
                                   String description, String parkId, String assignedTechnicianId,
                                   String assignedEngineerId, String assignedToDepartmentId,
                                   String assignedToDepartmentName, String reassignedToUserId, String reassignedToName,
                                   String engineerStatus, String technicianStatus, String hodStatus,
                                   String technicianRemarks, String engineerRemarks, String issueApprovedByHod,
                                   String beforeImageUrl, String afterImageUrl, String beforeImageUrlEngineer,
                                   String afterImageUrlEngineer, String createdAt, String userId, String firstName,
                                   String lastName) {
        // This call follows CheckSheetModel's order: rowIndex, checklistId (null), parkId,
        // issueName … lastName, header flag. Every argument but the last is a String, so a swapped
        // pair compiles without complaint. Keep both parameter lists in step whenever either one
        // changes.
        super(rowIndex, null, parkId, issueName, active, issueAddedByUserId, issueAddedByName,
                issueAddedByDepartmentId, issueDate, issueTime, priority, equipmentId, equipmentName, description,
                assignedTechnicianId, assignedEngineerId, assignedToDepartmentId, assignedToDepartmentName,
                reassignedToUserId, reassignedToName, engineerStatus, technicianStatus, hodStatus,
                technicianRemarks, engineerRemarks, issueApprovedByHod, beforeImageUrl, afterImageUrl,
                beforeImageUrlEngineer, afterImageUrlEngineer, createdAt, userId, firstName, lastName, false);
    }
}
