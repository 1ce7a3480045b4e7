/*
 * Binds each missed assessment to the same row layout and holder type as the due-date list. Each
 * row shows the title, question and mark counts, a progress bar for started items, and a
 * due-status label. onBindViewHolder fills that label with a "missed on" string resource plus the
 * raw due date. It uses a plain missed text instead when the date is null or building the text
 * throws, and always colours the label with the expired colour. setDueDateTextView and
 * calculateExpiryDate turn the due date and the stored today string into a day count and a
 * matching label, with -9000 marking a null or unreadable date.
 */
package com.telraria.magicbox.assessment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.utils.DueDateAssessmentRvHolders;
import com.telraria.magicbox.assessment.utils.ProgressBarAnimation;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

//class implements RecyclerView Adapter to display the list of Missed Assessments
public class MissedAssessmentRvAdapter extends RecyclerView.Adapter<DueDateAssessmentRvHolders> {

    private final Context context;
    private View layoutView;
    AssessmentListingResponse response;
    /**
     * Day count from the most recent setDueDateTextView call; -9000 matches the failure value of
     * calculateExpiryDate.
     */
    int diff = -9000;
    /**
     * Today formatted with DATE_FORMAT_11 at construction, used as the reference day by
     * setDueDateTextView.
     */
    private String dateToday;
    private long mLastClickTime =0;


    //Constructor to get response from service

    public MissedAssessmentRvAdapter(Context context, AssessmentListingResponse response) {
        this.context = context;
        this.response = response;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_11);
        this.dateToday = dateFormat.format(new Date());
    }

    //Create new views (invoked by the layout manager)
    @Override
    public DueDateAssessmentRvHolders onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the due-date row layout, matching the DueDateAssessmentRvHolders type this adapter
        // is declared with.
        layoutView = inflater.inflate(R.layout.fragment_assessment_due_date, parent, false);

        return new DueDateAssessmentRvHolders(layoutView);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DueDateAssessmentRvHolders holders, final int position) {

        holders.assessmentTitleTextView.setText(response.object.assessmentList.get(position).title);
        // Only counts above 1 take the plural, so 0 and 1 read "Question"; a null count would
        // throw NullPointerException on unboxing.
        holders.totalQuestionsTextView.setText((response.object.assessmentList.get(position).totalQuestion > 1) ? (response.object.assessmentList.get(position).totalQuestion + " Questions") : (response.object.assessmentList.get(position).totalQuestion + " Question"));
        // 1.0 marks or fewer read "Mark"; 12.0 shows "12 Marks".
        holders.totalScoreTextView.setText((response.object.assessmentList.get(position).totalMarks > 1.0) ? (format(response.object.assessmentList.get(position).totalMarks) + " Marks") : (format(response.object.assessmentList.get(position).totalMarks) + " Mark"));
        // Only status "IN_PROGRESS" or "2", in any letter case, gets a computed bar.
        if (response.object.assessmentList.get(position).status.equalsIgnoreCase("IN_PROGRESS") || (response.object.assessmentList.get(position).status.equalsIgnoreCase("2"))) {
            // Float division before scaling: 5 of 20 gives 0.25 * 100 = 25. A zero total gives
            // Infinity or NaN, cast to Integer.MAX_VALUE or 0.
            int progress = (int) (((float) response.object.assessmentList.get(position).attemptedQuestions.intValue() / (float) response.object.assessmentList.get(position).totalQuestion.intValue()) * 100);
            startAnimation(progress, holders.progressBar);
            holders.progressBar.setProgress(progress);
            // Over 100 happens when attempted exceeds total; only the label is capped.
            if (progress > 100) {

                holders.assessmentProgressTextView.setText("100%");
            } else {
                holders.assessmentProgressTextView.setText(progress + "%");
            }
            AppLogs.e("progress " + progress);
        } else {
            // Resets recycled holders so a row does not keep another item's progress.
            holders.progressBar.setProgress(0);
            holders.assessmentProgressTextView.setText("0%");
        }

        // A failure while building the text falls back to the plain missed label, so binding goes
        // on.
        try{
            if(response.object.assessmentList.get(position).dueDate!=null) {
                // Resource text, one space, then the due-date string exactly as received.
                holders.dueDateTextView.setText(MessageFormat.format("{0} {1}", AppUtil.getStringResourceByName(R.string.ASSESSMENT_MISSED_ON_TEXT), response.object.assessmentList.get(position).dueDate));
            }else {
                holders.dueDateTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_MISSED_TEXT));
            }
        }catch (Exception exception){
            exception.printStackTrace();
            holders.dueDateTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_MISSED_TEXT));
        }
        // Set after both paths, so every missed row uses the expired colour whatever text was
        // chosen.
        holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));

    }

    //Method to show the due date status of an assessment
    /**
     * @param position : int position of the Indexed element
     */
    public void setDueDateTextView(int position, DueDateAssessmentRvHolders holders) {
        // No late flag is checked here; the label comes from the day count alone.
        diff = (int) calculateExpiryDate(response.object.assessmentList.get(position).dueDate, dateToday);
        if (diff == 0) {
            holders.dueDateTextView.setVisibility(View.VISIBLE);
            holders.dueDateTextView.setText("Due Today");
            holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));

        } else if (diff == 1) {
            holders.dueDateTextView.setVisibility(View.VISIBLE);
            holders.dueDateTextView.setText("Due Tomorrow");
            holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));
        } else if (!(diff > 1) || !(diff <= 30)) {
            if (diff > 30) {
                holders.dueDateTextView.setVisibility(View.VISIBLE);
                holders.dueDateTextView.setText("Due on " + response.object.assessmentList.get(position).dueDate);
                holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentDueDateText, null));
            } else {
                if (diff == -9000) {
                    // The -9000 marker hides the label but keeps its space.
                    holders.dueDateTextView.setVisibility(View.INVISIBLE);
                } else {
                    if (diff <= 0 && diff != -9000) {
                        holders.dueDateTextView.setVisibility(View.VISIBLE);
                        holders.dueDateTextView.setText("Missed");
                        holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));
                    }
                }
            }
        } else {
            // Covers 2 to 30 days, e.g. 12 shows "Due in 12 Days".
            holders.dueDateTextView.setVisibility(View.VISIBLE);
            holders.dueDateTextView.setText("Due in " + diff + " Days");
            holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentDueDateText, null));
        }

    }


    /**
     * One-second animation from 0 to the target, eased with a mild overshoot of tension 0.5.
     */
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


    /* Convert double to String  and
     * check whether the value contains decimal or not If value is decimal it
     * round to 1 decimal place otherwise converted to integer*/
    public static String format(double value) {
        // 3.0 prints "3"; 4.56 prints "4.6" through "%.1f", using the default locale's decimal
        // separator.
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%.1f", value);
        }
    }

    // Days between the two dates, -9000 if a date can't be parsed
    private long calculateExpiryDate(String date1, String date2) {
        // Same pattern as dateToday, so the today string parses back to its day.
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_11, Locale.getDefault());
        long hrs = -9000;

        try {
            Date currentDate = new Date();
            Date first = dateFormat.parse(date2);
            Date second = dateFormat.parse(date1);

            // Parsed today is after now: whole days from today to the due date, truncated toward
            // zero, plus one.
            if (currentDate.before(first)) {
                long difference = second.getTime() - first.getTime();
                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                hrs = days + 1;

            } else if (currentDate.before(second)) {
                long difference = second.getTime() - currentDate.getTime();
                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                hrs = days + 1;

            } else if (date1.equals(date2)) {
                hrs = 0;
            } else if (currentDate.after(second)) {
                hrs = -1;
            } else {
                long difference = 0;
                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                hrs = days + 1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return hrs;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return hrs;
        }
        return hrs;
    }
}
