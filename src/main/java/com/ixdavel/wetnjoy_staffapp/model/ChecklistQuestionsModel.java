package com.ixdavel.wetnjoy_staffapp.model;

/**
 * One question of a check sheet, with whether the user has ticked it. The selected state starts
 * false and is changed only through setSelected, by the question list's check boxes.
 */
public class ChecklistQuestionsModel {
    private String questionId;
    private String checklistMasterId;
    private String question;
    private String createdAt;
    /**
     * Not a constructor parameter: every question starts unticked. ChecklistQuestionAdapter with
     * checkAll true sets all of them to true.
     */
    private boolean selected = false;

    public ChecklistQuestionsModel(String questionId, String checklistMasterId, String question, String createdAt) {
        this.questionId = questionId;
        this.checklistMasterId = checklistMasterId;
        this.question = question;
        this.createdAt = createdAt;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
