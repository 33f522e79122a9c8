/*
 * Binds a list of HistoryDataModel records into the pi_within_department_layout row view.
 * onBindViewHolder colors the priority bar from the priority string and fills the issue name,
 * description and a date-time line. It then calls bind, which sets a click handler passing the
 * row's model and current adapter position to the listener given to the constructor. The adapter
 * keeps the list it was given, so its item count follows that list's size.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.model.HistoryDataModel;

import java.util.List;

/**
 * Binds past records into the pending issue row layout: priority color bar, issue name,
 * description and date/time; row taps go to the supplied listener.
 */
public class HistoricDataAdapter extends RecyclerView.Adapter<HistoricDataAdapter.MyHistoricDataHolder> {
    private Context context;
    private List<HistoryDataModel> historyDataModelList;
    private OnItemClickListener onItemClickListener;

    public HistoricDataAdapter(Context context, List<HistoryDataModel> historyDataModelList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.historyDataModelList = historyDataModelList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyHistoricDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pi_within_department_layout, parent, false);
        return new MyHistoricDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHistoricDataHolder holder, int position) {
        HistoryDataModel historyDataModel = historyDataModelList.get(position);
        // The priority must be non-null, as must the four strings trimmed below, since each is
        // called on directly.
        String priority = historyDataModel.getPriority();

        //Color: 1- Green 2- Yellow 3- Red
        if (priority.equals("1"))
            holder.viewPriorityColor.setBackgroundColor(Color.GREEN);
        else if (priority.equals("2"))
            holder.viewPriorityColor.setBackgroundColor(Color.YELLOW);
        else if (priority.equals("3"))
            holder.viewPriorityColor.setBackgroundColor(Color.RED);

        // For a priority other than "1", "2" or "3", no color is set here, so the bar keeps
        // whatever background it already has.
        holder.tvIssueName.setText(historyDataModel.getIssueName().trim());
        holder.tvIssueDescription.setText(historyDataModel.getDescription().trim());
        // Date and time are trimmed and joined by one space, e.g. " D " and "T " give "D T".
        holder.tvDateTime.setText(historyDataModel.getIssueDate().trim() + " " + historyDataModel.getIssueTime().trim());
        // The click handler is reset on every bind, so a recycled row reports the model it shows
        // now.
        holder.bind(historyDataModel, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return historyDataModelList.size();
    }

    class MyHistoricDataHolder extends RecyclerView.ViewHolder {
        TextView tvIssueName, tvIssueDescription, tvDateTime;
        View viewPriorityColor;

        public MyHistoricDataHolder(@NonNull View itemView) {
            super(itemView);
            tvIssueName = itemView.findViewById(R.id.tvIssueName);
            tvIssueDescription = itemView.findViewById(R.id.tvIssueDescription);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            viewPriorityColor = itemView.findViewById(R.id.viewPriorityColor);
        }

        public void bind(final HistoryDataModel historyDataModel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects later list changes
                    // and is -1 (NO_POSITION) for a row being removed.
                    listener.onItemClick(historyDataModel, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen using this adapter to react to a tapped record.
     */
    public interface OnItemClickListener {
        void onItemClick(HistoryDataModel historyDataModel, int position);
    }
}
