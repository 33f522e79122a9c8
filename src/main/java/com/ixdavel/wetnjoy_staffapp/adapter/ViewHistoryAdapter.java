/*
 * Renders service history entries as rows that mark each entry as started or stopped, with its
 * service name, location, remarks and a reformatted creation time. A service status of "0" gives a
 * Stopped badge and shows the remarks; any other status gives a Started badge and hides them. Row
 * views are looked up once per holder, where every text view also gets the typeface from
 * Constant.aileronRegular. Each bind then fills them from the model at that position.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.model.ViewHistoryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewHistoryAdapter extends RecyclerView.Adapter<ViewHistoryAdapter.MyHistoryHolder> {

    private List<ViewHistoryModel> viewHistoryModelList;
    private Activity context;
    /**
     * Kept as a field across binds and reset on each, so a time that fails to parse shows no date.
     */
    private String  readableDate;

    public ViewHistoryAdapter(Activity context, List<ViewHistoryModel> viewHistoryModelList) {
        this.context = context;
        this.viewHistoryModelList = viewHistoryModelList;
    }

    @NonNull
    @Override
    public MyHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, unlike the holder, which uses the adapter's activity
        // for typefaces.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_layout, parent, false);
        return new MyHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHistoryHolder holder, int position) {
        ViewHistoryModel viewHistoryModel = viewHistoryModelList.get(position);

        // Each branch sets the badge text, text color and background together, so a recycled row
        // never keeps the other state's look.
        if (viewHistoryModel.getServiceStatus().equals("0")) {
            holder.tvStartedStopped.setText("Stopped ");
            holder.tvStartedStopped.setTextColor(Color.WHITE);
            holder.tvStartedStopped.setBackgroundColor(Color.parseColor("#f44336"));

            holder.tvServiceName.setText(viewHistoryModel.getServiceName());
            holder.tvServiceRemarks.setVisibility(View.VISIBLE);
        } else {
            holder.tvStartedStopped.setText("Started ");
            holder.tvStartedStopped.setTextColor(Color.WHITE);
            holder.tvStartedStopped.setBackgroundColor(Color.parseColor("#4caf50"));

            holder.tvServiceName.setText(viewHistoryModel.getServiceName());
            holder.tvServiceRemarks.setVisibility(View.GONE);
        }
        // Location and remarks get fixed prefixes; a location "Pool" shows as "at Pool". The
        // remarks text is filled even when the branch above hid it.
        holder.tvServiceLocation.setText("at " + viewHistoryModel.getLocation());
        holder.tvServiceRemarks.setText("remarks " + viewHistoryModel.getRemarks());



        // The stored time must match yyyy-MM-dd HH:mm:ss. Locale.US keeps parsing independent of
        // the device language, while the output format below uses the device locale, so the month
        // abbreviation and the AM/PM marker follow the device.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        readableDate = null; // an unparsable time shows no date rather than the previous row's
        try {

            Date date = sdf1.parse(viewHistoryModel.getCreatedAt());
            // The output is day, short month, two-digit year and 12-hour time with a marker. For
            // example, a stored time of 14:05:00 shows as 02:05 PM in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh:mm a");
            readableDate = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tvServiceDate.setText(readableDate);
    }

    @Override
    public int getItemCount() {
        return viewHistoryModelList.size();
    }

    /**
     * Non-static inner class, so the constructor can reach the adapter's activity for typefaces.
     */
    public class MyHistoryHolder extends RecyclerView.ViewHolder {
        TextView tvStaffNameDetails, tvStartedStopped, tvServiceName, tvServiceLocation,
                tvServiceDate, tvServiceRemarks;
        LinearLayout lilyViewHistory;

        public MyHistoryHolder(@NonNull View itemView) {
            super(itemView);
            tvStaffNameDetails = itemView.findViewById(R.id.tvStaffNameDetails);
            tvStartedStopped = itemView.findViewById(R.id.tvStartedStopped);
            tvServiceName = itemView.findViewById(R.id.tvServiceName);
            tvStaffNameDetails = itemView.findViewById(R.id.tvStaffNameDetails);
            tvServiceLocation = itemView.findViewById(R.id.tvServiceLocation);
            tvServiceDate = itemView.findViewById(R.id.tvServiceDate);
            tvServiceRemarks = itemView.findViewById(R.id.tvServiceRemarks);
            lilyViewHistory = itemView.findViewById(R.id.lilyViewHistory);

            // Typefaces are set once here rather than on every bind, since a holder's views are
            // reused across rows.
            tvStaffNameDetails.setTypeface(Constant.aileronRegular(context));
            tvStartedStopped.setTypeface(Constant.aileronRegular(context));
            tvServiceName.setTypeface(Constant.aileronRegular(context));
            tvStaffNameDetails.setTypeface(Constant.aileronRegular(context));
            tvServiceLocation.setTypeface(Constant.aileronRegular(context));
            tvServiceDate.setTypeface(Constant.aileronRegular(context));
            tvServiceRemarks.setTypeface(Constant.aileronRegular(context));
        }

    }
}
