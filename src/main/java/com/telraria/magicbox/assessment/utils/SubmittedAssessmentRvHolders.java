/*
 * Holds the views of one submitted assessment row, which add a teacher review text view and a
 * progress bar to the title and score fields. They are looked up once when the holder is created.
 */
package com.telraria.magicbox.assessment.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;

public class SubmittedAssessmentRvHolders extends RecyclerView.ViewHolder {

    public TextView assessmentTitleTextView, totalQuestionsTextView, totalScoreTextView, teacherReviewTextView,
    assessmentProgressTextView, assessmentProgressHideTextView;
    public LinearLayout rootLayout;
    public ProgressBar progressBar;

    public SubmittedAssessmentRvHolders(View itemView) {
        super(itemView);

        assessmentTitleTextView = itemView.findViewById(R.id.textView_assessment_title);
        totalQuestionsTextView = itemView.findViewById(R.id.textView_assessment_total_questions);
        totalScoreTextView = itemView.findViewById(R.id.textView_assessment_total_score);
        assessmentProgressTextView = itemView.findViewById(R.id.textView_assessment_percentage);
        // The teacher review view is the one that only the submitted holder has.
        teacherReviewTextView = itemView.findViewById(R.id.textView_assessment_teacher_review);

        rootLayout = itemView.findViewById(R.id.rootLayout);

        progressBar = itemView.findViewById(R.id.progressBar_assessment_progress);
    }

}
