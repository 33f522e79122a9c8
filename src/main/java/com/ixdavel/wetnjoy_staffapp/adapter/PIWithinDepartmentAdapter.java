/*
 * Shows department issues as RecyclerView rows. Each row gets a priority color strip, the trimmed
 * issue name and description, and the issue date and time joined by a space. The list passed in is
 * read on every bind and size call, so changes the caller makes to it show once the adapter is
 * notified. Row taps go through the holder's bind step to the OnItemClickListener given in the
 * constructor, which receives the row's model and its current position.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.model.PIWithinDepartmentModel;

import java.util.List;

public class PIWithinDepartmentAdapter extends RecyclerView.Adapter<PIWithinDepartmentAdapter.MyPIWithinDepartmentHolder> {
    private Activity activity;
    private List<PIWithinDepartmentModel> piWithinDepartmentModelList;
    private OnItemClickListener onItemClickListener;

    public PIWithinDepartmentAdapter(Activity activity, List<PIWithinDepartmentModel> piWithinDepartmentModelList, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.piWithinDepartmentModelList = piWithinDepartmentModelList;
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public MyPIWithinDepartmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. Inflating
        // from the activity gives the row that activity's theme.
        View view = LayoutInflater.from(activity).inflate(R.layout.pi_within_department_layout, parent, false);
        return new MyPIWithinDepartmentHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyPIWithinDepartmentHolder holder, int position) {
        // Every text getter below is trimmed without a null check, so each model needs a priority,
        // name, description, date and time.
        PIWithinDepartmentModel piWithinDepartmentModel = piWithinDepartmentModelList.get(position);
        String priority = piWithinDepartmentModel.getPriority();


        //Color: 1- Green 2- Yellow 3- Red
        if (priority.equals("1"))
            holder.viewPriorityColor.setBackgroundColor(Color.GREEN);
        else if (priority.equals("2"))
            holder.viewPriorityColor.setBackgroundColor(Color.YELLOW);
        else if (priority.equals("3"))
            holder.viewPriorityColor.setBackgroundColor(Color.RED);

        holder.tvIssueName.setText(piWithinDepartmentModel.getIssueName().trim());
        holder.tvIssueDescription.setText(piWithinDepartmentModel.getDescription().trim());
        holder.tvDateTime.setText(piWithinDepartmentModel.getIssueDate().trim() + " " + piWithinDepartmentModel.getIssueTime().trim());
        // Rebinding replaces the row's click listener, so a recycled row reports the model it
        // shows now, not the one it showed before.
        holder.bind(piWithinDepartmentModel, onItemClickListener);

    }

    @Override
    public int getItemCount() {
        return piWithinDepartmentModelList.size();
    }

    class MyPIWithinDepartmentHolder extends RecyclerView.ViewHolder {
        TextView tvIssueName, tvIssueDescription, tvDateTime;
        View viewPriorityColor;

        public MyPIWithinDepartmentHolder(@NonNull View itemView) {
            super(itemView);
            tvIssueName = itemView.findViewById(R.id.tvIssueName);
            tvIssueDescription = itemView.findViewById(R.id.tvIssueDescription);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            viewPriorityColor = itemView.findViewById(R.id.viewPriorityColor);
        }

        public void bind(final PIWithinDepartmentModel piWithinDepartmentModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than when the row was
                    // bound, so inserts or removals made since binding are taken into account.
                    listener.onItemClick(piWithinDepartmentModel, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list and called on the main thread for each row tap.
     */
    public interface OnItemClickListener {
        void onItemClick(PIWithinDepartmentModel piWithinDepartmentModel, int position);
    }
}
