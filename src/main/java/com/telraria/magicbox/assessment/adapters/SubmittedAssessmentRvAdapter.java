/*
 * Binds each entry of a submitted-assessment listing to a row showing title, question count,
 * marks, a partly colored review note and an animated completion bar. onCreateViewHolder inflates
 * the row, and onBindViewHolder fills it from response.object.assessmentList at the row's
 * position. Tapping a row opens ProductAssessmentLinkActivity for that assessment. One click
 * timestamp, shared by all rows, throttles taps across the whole list.
 */
package com.telraria.magicbox.assessment.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.utils.ProgressBarAnimation;
import com.telraria.magicbox.assessment.utils.SubmittedAssessmentRvHolders;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubmittedAssessmentRvAdapter extends RecyclerView.Adapter<SubmittedAssessmentRvHolders> {

    private final Context context;
    private View layoutView;
    String dateToday;
    /**
     * Listing supplied at construction. getItemCount treats null as an empty list, but when it is
     * non-null its object and assessmentList are read without checks.
     */
    AssessmentListingResponse response;
    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime(). There is one value
     * for the whole adapter, so a tap on any row within 1000 ms of an accepted tap on any row is
     * dropped.
     */
    private long mLastClickTime = 0;
    public SubmittedAssessmentRvAdapter(Context context, AssessmentListingResponse response) {
        this.context = context;
        this.response = response;
        this.dateToday =  new SimpleDateFormat(AppConstants.DATE_FORMAT_11).format(new Date());
    }

    @Override
    public SubmittedAssessmentRvHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the row view itself; layoutView only
        // keeps the most recently inflated row.
        layoutView = inflater.inflate(R.layout.fragment_assessment_submitted, parent, false);
        return new SubmittedAssessmentRvHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(SubmittedAssessmentRvHolders holders, final int position) {
        holders.assessmentTitleTextView.setText(response.object.assessmentList.get(position).title);
        // The plural is used only above 1, so counts 0 and 1 both get the singular: 1 gives "1
        // Question" and 2 gives "2 Questions".
        holders.totalQuestionsTextView.setText(response.object.assessmentList.get(position).totalQuestion>1 ? response.object.assessmentList.get(position).totalQuestion + " Questions" : response.object.assessmentList.get(position).totalQuestion + " Question");
        // Marks go through format, so 2.0 shows as "2 Marks", and 0.5 shows as "0.5 Mark" because
        // only values above 1 take the plural.
        holders.totalScoreTextView.setText(response.object.assessmentList.get(position).totalMarks>1 ? format(response.object.assessmentList.get(position).totalMarks) + " Marks" : format(response.object.assessmentList.get(position).totalMarks) + " Mark");
        Spannable wordToSpan = new SpannableString(AppUtil.getStringResourceByName(R.string.ASSESSMENT_SUBMITTED_TEACHER_REVIEW_TEXT));
        // Colors characters 0 to 6 of the review text. The resource string must be at least 7
        // characters long, or setSpan throws IndexOutOfBoundsException.
        wordToSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAssessmentWaitingText)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holders.teacherReviewTextView.setText(wordToSpan);

        //Assessment progress
        int progress= (int) ((response.object.assessmentList.get(position).attemptedQuestions.intValue()/(float) response.object.assessmentList.get(position).totalQuestion.intValue())*100);
            // Float division keeps the fraction, so 3 attempted of 4 gives 0.75 * 100 = 75. With a
            // total of 0 the quotient is Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            startAnimation(progress,holders.progressBar);
        // Stores the final value on the bar directly, alongside the animation that runs toward it.
        holders.progressBar.setProgress(progress);
        // Only the label is capped: any value above 100, such as Integer.MAX_VALUE from a zero
        // question total, reads "100%".
        if (progress > 100){
            holders.assessmentProgressTextView.setText("100%");
        }else{
            holders.assessmentProgressTextView.setText(progress+"%");
        }
        AppLogs.e("progress "+ progress);

        // position is the final parameter captured at bind time, so the extras come from the entry
        // that was at this index when the row was bound.
        holders.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to prevent immediate double tap, put some threshold for the consecutive tap
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(context, ProductAssessmentLinkActivity.class);
                intent.putExtra("title", response.object.assessmentList.get(position).title);
                intent.putExtra("assessmentId", response.object.assessmentList.get(position).assignmentId);
                // Passes the int string-resource id of the submitted tab title from
                // AssessmentListingFragment.TAB_TITLES, not its text.
                intent.putExtra("assessmentTab",AssessmentListingFragment.TAB_TITLES[2]);
                intent.putExtra("isKeaCourse", false);
                intent.putExtra("isToolBarVisible", true);
                intent.putExtra("indexHash","");
                context.startActivity(intent);
                UIUtil.hideSoftKeyboard(view);
            }
        });
    }

    /**
     * ProgressBarAnimation gets a start of 0 and the computed end. OvershootInterpolator with
     * tension 0.5 runs slightly past the end before settling, over 1000 ms.
     */
    private void startAnimation(int progress, ProgressBar progressBar) {
        ProgressBarAnimation anim = new ProgressBarAnimation(0,  progress, progressBar);
        anim.setInterpolator(new OvershootInterpolator(0.5f));
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, whose default returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

        /**
         * The long-cast equality test picks the case. Whole numbers print with no decimals, and
         * others print with one decimal place in the default locale: 3.0 gives "3" and 7.46 gives
         * "7.5".
         */
        public static String format(double value) {
            if(value == (long) value)
                return String.format("%d", (long)value);
            else
                return String.format("%.1f", value);
        }

    @Override
    public int getItemCount() {
        if(response==null)
            return 0;
        return(response.object.assessmentList.size());
    }
}
