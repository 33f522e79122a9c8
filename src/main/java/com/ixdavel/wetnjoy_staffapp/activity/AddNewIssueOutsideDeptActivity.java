package com.ixdavel.wetnjoy_staffapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Spinner;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Raises a breakdown issue for another department: the new-issue form with the department it is
 * for. The user's own department is not offered: OutsideDeptIssueDetailActivity offers "Accept
 * Issue" only to an HOD outside the assigned department, so such an issue could never be accepted.
 */
public class AddNewIssueOutsideDeptActivity extends AddNewIssueActivity {

    Spinner spnDepartment;

    List<String> listDepartmentId = new ArrayList<>();
    List<String> listDepartmentName = new ArrayList<>();

    /**
     * Runs after the superclass field initializers and before onCreate, so super.onCreate and the
     * submit use these values.
     */
    public AddNewIssueOutsideDeptActivity() {
        layout = R.layout.activity_add_new_issue_outside_dept;
        urlAddIssue = Constant.url_add_breakdown_outside_issue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which sets the content view that holds it.
        spnDepartment = findViewById(R.id.spnDepartment);

        // No offline dialog here, because super.onCreate has already shown one.
        if (Constant.isNetworkAvailable(AddNewIssueOutsideDeptActivity.this)) {
            new GetChoices(Constant.url_get_department_list, "department_id", "department_name",
                    sessionManager.getDepartmentId(), listDepartmentId, listDepartmentName, spnDepartment).execute();
        }
    }

    @Override
    String missingChoice() {
        int position = spnDepartment.getSelectedItemPosition();
        String missingChoice = super.missingChoice();
        // The equipment message wins when both choices are missing.
        if (missingChoice == null && (position < 0 || position >= listDepartmentId.size())) {
            missingChoice = "Please select department";
        }
        return missingChoice;
    }

    @Override
    Uri.Builder addChoices(Uri.Builder builder) {
        // Sent after equipment_id. This is only reached once missingChoice() returned null.
        return super.addChoices(builder)
                .appendQueryParameter("assigned_to_department_id", listDepartmentId.get(spnDepartment.getSelectedItemPosition()));
    }
}
