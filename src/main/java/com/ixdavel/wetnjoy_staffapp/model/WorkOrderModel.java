package com.ixdavel.wetnjoy_staffapp.model;

/**
 * One work order row: the issue allocated to a technician or engineer of the department, with that
 * person's shift, employee id, role (user_is) and name. All values are Strings stored as given.
 */
public class WorkOrderModel {
    private String issueName;
    private String shiftNumber;
    private String employeeId;
    /**
     * Stored with no getter, so the role never reaches the list.
     */
    private String userIs;
    private String firstName;
    private String lastName;

    /**
     * Six Strings in a row, so swapping firstName and lastName, or shiftNumber and employeeId,
     * compiles silently. Callers must keep this order.
     */
    public WorkOrderModel(String issueName, String shiftNumber, String employeeId, String userIs,
                          String firstName, String lastName) {
        this.issueName = issueName;
        this.shiftNumber = shiftNumber;
        this.employeeId = employeeId;
        this.userIs = userIs;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getShiftNumber() {
        return shiftNumber;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
