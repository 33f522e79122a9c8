/*
 * Lists pending issues in a RecyclerView, each row showing a priority colour strip, the issue
 * name, its description and its date and time. Row taps are not handled here. bind hands the row's
 * model and position to the OnItemClickListener the caller passed to the constructor.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.model.PIOutsideDepartmentModel;

import java.util.ArrayList;
import java.util.List;

public class PIOutsideDepartmentAdapter extends RecyclerView.Adapter<PIOutsideDepartmentAdapter.MyPIOutsideDepartmentHolder> {
    private Activity activity;
    private List<PIOutsideDepartmentModel> piOutsideDepartmentModelList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PIOutsideDepartmentAdapter(Activity activity, List<PIOutsideDepartmentModel> piOutsideDepartmentModelList, OnItemClickListener onItemClickListener) {

        this.activity = activity;
        this.piOutsideDepartmentModelList = piOutsideDepartmentModelList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyPIOutsideDepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.pi_outside_department_layout, parent, false);
        return new MyPIOutsideDepartmentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyPIOutsideDepartmentHolder holder, int position) {

        PIOutsideDepartmentModel piOutsideDepartmentModel = piOutsideDepartmentModelList.get(position);

        String priorityNo = piOutsideDepartmentModel.getPriority();

        // Priority "1" is red, "2" yellow and "3" green; any other value sets no colour here.
        if (priorityNo.equals("1")) {
            holder.viewPriorityColor.setBackgroundColor(Color.RED);
        } else if (priorityNo.equals("2")) {
            holder.viewPriorityColor.setBackgroundColor(Color.YELLOW);
        } else if (priorityNo.equals("3")) {
            holder.viewPriorityColor.setBackgroundColor(Color.GREEN);
        }

        // Each text is trimmed before display, so every getter used here must return non-null.
        // Date and time are joined with one space.
        holder.tvIssueName.setText(piOutsideDepartmentModel.getIssueName().trim());
        holder.tvIssueDescription.setText(piOutsideDepartmentModel.getDescription().trim());
        holder.tvDateTime.setText(piOutsideDepartmentModel.getIssueDate().trim() + " " + piOutsideDepartmentModel.getIssueTime().trim());

        holder.bind(piOutsideDepartmentModel, onItemClickListener);

    }

    @Override
    public int getItemCount() {
        return piOutsideDepartmentModelList.size();
    }

    class MyPIOutsideDepartmentHolder extends RecyclerView.ViewHolder {
        TextView tvIssueName, tvIssueDescription, tvDateTime;
        View viewPriorityColor;

        public MyPIOutsideDepartmentHolder(View itemView) {
            super(itemView);

            tvIssueName = (TextView) itemView.findViewById(R.id.tvIssueName);
            tvIssueDescription = (TextView) itemView.findViewById(R.id.tvIssueDescription);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            viewPriorityColor = itemView.findViewById(R.id.viewPriorityColor);

        }

        /**
         * Called on every bind so the listener captures the model now in this row. The position is
         * read with getAdapterPosition at click time, which returns RecyclerView.NO_POSITION, -1,
         * if the item was removed and layout has not yet caught up.
         */
        public void bind(final PIOutsideDepartmentModel piOutsideDepartmentModel, final OnItemClickListener onItemClickListener) {


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(piOutsideDepartmentModel, getAdapterPosition());
                }
            });

        }


    }

    /**
     * Implemented by the screen that creates the adapter; receives the tapped model and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(PIOutsideDepartmentModel piOutsideDepartmentModel, int position);
    }
}
