/*
 * Holds the views of one graded assessment row. The title, attempted-of-total count, score, total
 * score and root layout are looked up once when the holder is created so the adapter can bind them
 * directly.
 */
package com.telraria.magicbox.assessment.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;

public class GradedAssessmentRvHolders extends RecyclerView.ViewHolder {

    public TextView assessmentTitleTextView, attemptedOfTotalQuestionsTextView, scoreTextView, totalScoreTextView;
    public LinearLayout rootLayout;

    public GradedAssessmentRvHolders(View itemView) {
        super(itemView);

        assessmentTitleTextView = itemView.findViewById(R.id.textView_assessment_title);
        // A single text view shows attempted and total questions together, unlike the separate
        // total-questions view in the due-date and submitted holders.
        attemptedOfTotalQuestionsTextView = itemView.findViewById(R.id.textView_assessment_attempted_of_total_questions);
        scoreTextView = itemView.findViewById(R.id.textView_assessment_score);
        totalScoreTextView = itemView.findViewById(R.id.textView_assessment_total_score);
        rootLayout = itemView.findViewById(R.id.rootLayout);
    }

}
