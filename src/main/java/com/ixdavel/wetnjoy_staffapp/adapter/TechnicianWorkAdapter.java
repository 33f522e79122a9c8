/*
 * Lists work orders as RecyclerView rows, each showing a worker's full name, employee id, shift
 * label and allocated issue. The adapter keeps the caller's list as given, so whoever changes that
 * list sees the changes once the adapter is reset or notified.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.model.WorkOrderModel;

import java.util.ArrayList;
import java.util.List;

public class TechnicianWorkAdapter extends RecyclerView.Adapter<TechnicianWorkAdapter.MyTechnicianWorkHolder>{

    private Context context;
    private List<WorkOrderModel> technicianWorkList = new ArrayList<>();

    public TechnicianWorkAdapter(Context context, List<WorkOrderModel> technicianWorkList) {
        this.context = context;
        this.technicianWorkList = technicianWorkList;
    }

    @NonNull
    @Override
    public MyTechnicianWorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.technician_work_layout, parent, false);
        return new MyTechnicianWorkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTechnicianWorkHolder holder, int position) {
        WorkOrderModel workOrderModel = technicianWorkList.get(position);

        // Both name parts are trimmed before they are joined, so " A" and "B " show as "A B".
        // Neither part may be null.
        String fullName = workOrderModel.getFirstName().trim() + " " + workOrderModel.getLastName().trim();
        holder.tvFullNAme.setText(fullName);

        // Unlike the name, the employee id and the issue name are shown untrimmed.
        holder.tvEmployeeId.setText(workOrderModel.getEmployeeId());

        // Only shift "1", "2" or "3" has a label; any other value clears the recycled row's
        // previous shift text.
        if (workOrderModel.getShiftNumber().equals("1"))
            holder.tvShiftNumber.setText("1st shift");
        else if (workOrderModel.getShiftNumber().equals("2"))
            holder.tvShiftNumber.setText("2nd shift");
        else if (workOrderModel.getShiftNumber().equals("3"))
            holder.tvShiftNumber.setText("3rd shift");
        else
            holder.tvShiftNumber.setText("");

        holder.tvWorkAllocate.setText(workOrderModel.getIssueName());
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so rows added to it appear once the adapter is told
        // about them.
        return technicianWorkList.size();
    }

    /**
     * Looks up each row's text views once, so binding only has to set text.
     */
    public class MyTechnicianWorkHolder extends RecyclerView.ViewHolder {

        TextView tvFullNAme, tvEmployeeId, tvShiftNumber, tvWorkAllocate;
        public MyTechnicianWorkHolder(@NonNull View itemView) {
            super(itemView);
            tvFullNAme = itemView.findViewById(R.id.tvFullNAme);
            tvEmployeeId = itemView.findViewById(R.id.tvEmployeeId);
            tvShiftNumber = itemView.findViewById(R.id.tvShiftNumber);
            tvWorkAllocate = itemView.findViewById(R.id.tvWorkAllocate);
        }
    }
}
