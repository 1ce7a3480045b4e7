/*
 * Binds each graded assessment in the listing response to a card showing its title, how many of
 * its questions were attempted, and its score over total marks. Tapping a card opens the
 * assessment link screen, with a one-second guard against repeated taps. Numbers pass through
 * format, which prints whole values without a fraction and other values in full Double.toString
 * form.
 */
package com.telraria.magicbox.assessment.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.utils.GradedAssessmentRvHolders;
import com.telraria.magicbox.assessment.utils.ProgressBarAnimation;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//class implements RecyclerView Adapter to display the list of Graded Assessments
public class GradedAssessmentRvAdapter extends
        RecyclerView.Adapter<GradedAssessmentRvHolders> {

    private final Context context;
    AssessmentListingResponse response;
    String dateToday;
    private View layoutView;
    /**
     * Elapsed-realtime time of the last accepted tap; every row's listener shares it, so one tap
     * blocks all cards for a second.
     */
    private long mLastClickTime =0;

    public GradedAssessmentRvAdapter(Context context, AssessmentListingResponse response) {
        this.context = context;
        this.response = response;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_11);
        this.dateToday = dateFormat.format(new Date());
    }

    //Create new views (invoked by the layout manager)
    @Override
    public GradedAssessmentRvHolders onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView adds the row itself; layoutView keeps
        // only the latest row.
        layoutView = inflater.inflate(R.layout.fragment_assessment_graded, parent, false);

        return new GradedAssessmentRvHolders(layoutView);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final GradedAssessmentRvHolders holders, final int position) {

        holders.assessmentTitleTextView.setText(response.object.assessmentList.get(position).title);
        // Reads e.g. "4 of 10 Questions Attempted"; the boxed counts are joined by string
        // concatenation, so a null count prints "null".
        holders.attemptedOfTotalQuestionsTextView.setText(response.object.assessmentList.get(position).attemptedQuestions+" of "+response.object.assessmentList.get(position).totalQuestion+" Questions Attempted");
        // A score of 7.5 shows "7.5" and a score of 8.0 shows "8".
        holders.scoreTextView.setText(format(response.object.assessmentList.get(position).score));
        // File.separator is "/" on Android, so a total of 10.0 becomes "/10 Score" beside the
        // score text.
        holders.totalScoreTextView.setText(File.separator+format(response.object.assessmentList.get(position).totalMarks)+" Score");
        //Click Listener to handle the Assessment Launch page
        holders.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores any tap within 1000 ms of the last accepted one.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(context, ProductAssessmentLinkActivity.class);
                intent.putExtra("title", response.object.assessmentList.get(position).title);
                intent.putExtra("assessmentId", response.object.assessmentList.get(position).assignmentId);
                // Marks the launch as coming from TAB_TITLES[3] and, unlike the due-date list,
                // asks for the toolbar to be visible.
                intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
                intent.putExtra("isKeaCourse",false);
                intent.putExtra("isToolBarVisible",true);
                intent.putExtra("indexHash","");
                context.startActivity(intent);

                UIUtil.hideSoftKeyboard(v);
            }
        });
    }

    private void startAnimation(int progress, ProgressBar progressBar) {
        ProgressBarAnimation anim = new ProgressBarAnimation(0, progress, progressBar);
        anim.setInterpolator(new OvershootInterpolator(0.5f));
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    //Getting number of total items of the recyclerView
    @Override
    public int getItemCount() {
        // A null response means an empty list.
        if(response==null) return 0;
        return (response.object.assessmentList.size());
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /* Convert double to string and
     * check whether the value contains decimal or not If value is decimal it
     * is shown as is, otherwise converted to integer*/
    public static String format(double value) {
        // Whole values drop the fraction (8.0 gives "8"); others use "%s", which is
        // Double.toString, so 7.25 stays "7.25" with no rounding.
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%s", value);
        }
    }

}
