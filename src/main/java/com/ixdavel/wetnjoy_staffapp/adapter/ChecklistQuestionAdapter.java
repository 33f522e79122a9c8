package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.model.ChecklistQuestionsModel;

import java.util.List;

/**
 * Shows each check sheet question as a check box; ticking or unticking one sets that question's
 * selected state, which the detail screen reads back before submitting.
 */
public class ChecklistQuestionAdapter extends RecyclerView.Adapter<ChecklistQuestionAdapter.MyChecklistQuestionHolder> {
    /**
     * Used only as the inflater's context.
     */
    private Activity activity;
    /**
     * Held by reference, not copied. setSelected writes land in the caller's own models, which is
     * where they are read back.
     */
    private List<ChecklistQuestionsModel> checklistQuestionsModelList;

    /**
     * With checkAll true every question starts ticked (selected); with false each keeps the state
     * its model holds.
     */
    public ChecklistQuestionAdapter(Activity activity, List<ChecklistQuestionsModel> checklistQuestionsModelList, boolean checkAll) {
        this.activity = activity;
        this.checklistQuestionsModelList = checklistQuestionsModelList;
        // checkAll overwrites any state the models already held. With false nothing is touched, so
        // earlier ticks survive.
        if (checkAll) {
            for (ChecklistQuestionsModel checklistQuestionsModel : checklistQuestionsModelList)
                checklistQuestionsModel.setSelected(true);
        }
    }

    @NonNull
    @Override
    public MyChecklistQuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.checklist_question_layout, parent, false);
        return new MyChecklistQuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyChecklistQuestionHolder holder, int position) {
        // Final so the listener below captures this row's model, not whatever the holder shows
        // later.
        final ChecklistQuestionsModel checklistQuestionsModel = checklistQuestionsModelList.get(position);

        holder.cbChecklistQuestion.setText(checklistQuestionsModel.getQuestion());
        // The old listener is removed first, so setting the checked state of a recycled row does
        // not write into the question it showed before.
        holder.cbChecklistQuestion.setOnCheckedChangeListener(null);
        holder.cbChecklistQuestion.setChecked(checklistQuestionsModel.isSelected());
        holder.cbChecklistQuestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box already shows the new state, so only the model is updated and no rebind
                // is requested.
                checklistQuestionsModel.setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return checklistQuestionsModelList.size();
    }

    class MyChecklistQuestionHolder extends RecyclerView.ViewHolder {
        CheckBox cbChecklistQuestion;

        public MyChecklistQuestionHolder(@NonNull View itemView) {
            super(itemView);
            cbChecklistQuestion = itemView.findViewById(R.id.cbChecklistQuestion);
        }
    }
}
