package com.telraria.magicbox.assessment.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;

/**
 * Holds the views of one due-date assessment row, looked up by id once at construction so binding
 * a recycled row needs no further lookups. Any id missing from the inflated layout leaves its
 * field null.
 */
public class DueDateAssessmentRvHolders extends RecyclerView.ViewHolder {

    public TextView assessmentTitleTextView, totalQuestionsTextView, totalScoreTextView, assessmentProgressTextView, dueDateTextView;
    public LinearLayout rootLayout;
    public ProgressBar progressBar;

    public DueDateAssessmentRvHolders(View itemView) {
        super(itemView);

        assessmentTitleTextView = itemView.findViewById(R.id.textView_assessment_title);
        totalQuestionsTextView = itemView.findViewById(R.id.textView_assessment_total_questions);
        totalScoreTextView = itemView.findViewById(R.id.textView_assessment_total_score);
        assessmentProgressTextView = itemView.findViewById(R.id.textView_assessment_percentage);
        dueDateTextView = itemView.findViewById(R.id.textView_assessment_due_date);

        rootLayout = itemView.findViewById(R.id.rootLayout);

        // The progress bar and assessmentProgressTextView are the two widgets in this holder that
        // the graded holder lacks.
        progressBar = itemView.findViewById(R.id.progressBar_assessment_progress);
    }

}
