/*
 * Binds each assessment in the listing response to a due-date card. Each card shows the title,
 * question and mark counts with singular or plural wording, an animated progress bar for started
 * items, and a due-status label. setDueDateTextView builds the label from the late flag first.
 * Otherwise it turns the due date and the stored today string into a day count through
 * calculateExpiryDate, which uses -9000 as its marker for a null or unreadable date. The today
 * string is fixed when the adapter is built, but calculateExpiryDate also reads the current time
 * on every call. Tapping a card opens the assessment link screen, with a one-second guard against
 * repeated taps.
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

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.utils.DueDateAssessmentRvHolders;
import com.telraria.magicbox.assessment.utils.ProgressBarAnimation;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

//class implements RecyclerView Adapter to display the list of DueDate Assessments
public class DueDateAssessmentRvAdapter extends
        RecyclerView.Adapter<DueDateAssessmentRvHolders> {

    private final Context context;
    private View layoutView;
    AssessmentListingResponse response;
    /**
     * Elapsed-realtime time of the last accepted tap; every row's listener shares it, so one tap
     * blocks taps on all cards for a second.
     */
    private long mLastClickTime = 0;
    /**
     * Today formatted with DATE_FORMAT_11 at construction; calculateExpiryDate parses it back as
     * the reference day and compares it as a string for the due-today case.
     */
    private String dateToday;
    /**
     * Day count from the most recent setDueDateTextView call, overwritten per row; -9000 matches
     * the value calculateExpiryDate returns on failure.
     */
    int diff = -9000;
    //Constructor to get response from service

    public DueDateAssessmentRvAdapter(Context context, AssessmentListingResponse response) {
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
        // attachToRoot is false so the RecyclerView attaches the row itself; layoutView is
        // overwritten on each call and only holds the latest row.
        layoutView = inflater.inflate(R.layout.fragment_assessment_due_date, parent, false);

        return new DueDateAssessmentRvHolders(layoutView);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DueDateAssessmentRvHolders holders, final int position) {

        holders.assessmentTitleTextView.setText(response.object.assessmentList.get(position).title);
        // totalQuestion is a boxed number unboxed for the comparison; only counts above 1 take the
        // plural, so 0 and 1 both read "Question".
        holders.totalQuestionsTextView.setText((response.object.assessmentList.get(position).totalQuestion > 1) ? (response.object.assessmentList.get(position).totalQuestion + " Questions") : (response.object.assessmentList.get(position).totalQuestion + " Question"));
        // Same rule on the double: 1.0 or less reads "Mark", and format drops a zero fraction, so
        // 10.0 shows "10 Marks" and 0.5 shows "0.5 Mark".
        holders.totalScoreTextView.setText((response.object.assessmentList.get(position).totalMarks > 1.0) ? (format(response.object.assessmentList.get(position).totalMarks) + " Marks") : (format(response.object.assessmentList.get(position).totalMarks) + " Mark"));
        // Status "IN_PROGRESS" or "2", in any letter case, counts as started; every other status
        // shows an empty bar.
        if (response.object.assessmentList.get(position).status.equalsIgnoreCase("IN_PROGRESS") || (response.object.assessmentList.get(position).status.equalsIgnoreCase("2"))) {
            // Float division keeps the fraction before scaling: 3 of 8 gives 0.375 * 100 = 37.5,
            // cast down to 37. A zero total gives Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int progress = (int) (((float) response.object.assessmentList.get(position).attemptedQuestions.intValue() / (float) response.object.assessmentList.get(position).totalQuestion.intValue()) * 100);
            // The bar is animated from 0 to the value and also set to it directly.
            startAnimation(progress, holders.progressBar);
            holders.progressBar.setProgress(progress);
            // More attempted than total questions gives over 100, e.g. 9 of 8 gives 112; only the
            // label is capped at 100%.
            if (progress > 100) {

                holders.assessmentProgressTextView.setText("100%");
            } else {
                holders.assessmentProgressTextView.setText(progress + "%");
            }
            AppLogs.e("progress " + progress);
        } else {
            // Holders are recycled, so both bar and label are reset here; without this a row could
            // keep the progress of the item bound to it before.
            holders.progressBar.setProgress(0);
            holders.assessmentProgressTextView.setText("0%");
        }

        setDueDateTextView(position, holders);

        //Click Listener to handle the Assessment Launch page
        holders.rootLayout.setOnClickListener(new View.OnClickListener() {
            // Drops any tap within 1000 ms of the last accepted one, on the elapsed-realtime
            // clock, which keeps counting in sleep and ignores wall-clock changes.
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Reads the item at the position captured when this row was bound and marks the
                // launch as coming from TAB_TITLES[0].
                Intent intent = new Intent(context, ProductAssessmentLinkActivity.class);
                intent.putExtra("title", response.object.assessmentList.get(position).title);
                intent.putExtra("assessmentId", response.object.assessmentList.get(position).assignmentId);
                intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
                intent.putExtra("isKeaCourse",false);
                intent.putExtra("indexHash","");
                context.startActivity(intent);

                UIUtil.hideSoftKeyboard(v);
            }
        });
    }

    //Method to show the due date status of an assessment
    /**
     * @param position : int position of the Indexed element
     */
    public void setDueDateTextView(int position, DueDateAssessmentRvHolders holders) {
        // The late flag takes precedence over any date arithmetic; such rows always read "Late"
        // and diff is left untouched.
        if (response.object.assessmentList.get(position).assessmentLate) {
            // Each visible branch sets VISIBLE explicitly because a recycled holder may still be
            // INVISIBLE from a row whose date could not be read.
            holders.dueDateTextView.setVisibility(View.VISIBLE);
            holders.dueDateTextView.setText("Late");
            holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));
        } else {
            // Possible values: 0 for due today, 1 for tomorrow, a larger count for later, a
            // negative value for past dates, -9000 when a date is null or unreadable.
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
                    // Beyond 30 days the raw due-date string is shown instead of a count.
                    holders.dueDateTextView.setText("Due on " + response.object.assessmentList.get(position).dueDate);
                    holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentDueDateText, null));
                } else {
                    if (diff == -9000) {
                        // INVISIBLE rather than GONE keeps the label's space, so the row layout
                        // does not shift.
                        holders.dueDateTextView.setVisibility(View.INVISIBLE);
                    } else {
                        // Any other negative value, such as the -1 for a past due date, reads
                        // "Missed".
                        if (diff <= 0 && diff != -9000) {
                            holders.dueDateTextView.setVisibility(View.VISIBLE);
                            holders.dueDateTextView.setText("Missed");
                            holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentExpiredProgress, null));
                        }
                    }
                }
            } else {
                holders.dueDateTextView.setVisibility(View.VISIBLE);
                // For example diff 5 shows "Due in 5 Days".
                holders.dueDateTextView.setText("Due in " + diff + " Days");
                holders.dueDateTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAssessmentDueDateText, null));
            }
        }
    }

    /**
     * Builds a one-second animation from 0 to the target; the overshoot interpolator with tension
     * 0.5 lets the value run slightly past the target before settling.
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
        // A null response means an empty list; a non-null one must carry object and
        // assessmentList.
        if (response == null) return 0;
        return (response.object.assessmentList.size());
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /* Convert double to string and
     * check whether the value contains decimal or not If value is decimal it
     * round to 1 decimal place otherwise converted to integer*/
    public static String format(double value) {
        // A double equal to its long cast has no fraction: 12.0 prints "12", while 2.46 goes
        // through "%.1f" and prints "2.5", with the decimal separator of the default locale.
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%.1f", value);
        }
    }
    /**
     * @param date1 - Date 1
     * @param date2 - Date 2
     * @return long time difference between two dates in days, -9000 if a date can't be parsed
     */
    private long calculateExpiryDate(String date1, String date2) {
        // Same pattern as dateToday, so the today string parses back to the start of its day if
        // the pattern holds only a date.
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_11, Locale.getDefault());
        long hrs = -9000;

        try {
            // Three instants are compared: first is the today string (date2), second is the due
            // date (date1), and currentDate is now, including time of day.
            Date currentDate = new Date();
            Date first = dateFormat.parse(date2);
            Date second = dateFormat.parse(date1);

            // Taken when the parsed today value lies after now. The gap from today to the due date
            // is truncated toward zero to whole days, then one is added.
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
