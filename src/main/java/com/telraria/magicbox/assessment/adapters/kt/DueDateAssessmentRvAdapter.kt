/*
 * Shows each assessment in the listing response as a card with its title, question count, marks,
 * an animated progress bar and a due-date label, and opens the assessment screen when the card is
 * tapped. onBindViewHolder reads the entry at the given position and works out progress from
 * attempted and total questions. It then calls setDueDateTextView, which asks calculateExpiryDate
 * for a day count measured against dateToday and turns that count into a label and colour. The
 * fields diff and mLastClickTime are shared by every row. A count of -9000 means the dates could
 * not be read.
 */
package com.telraria.magicbox.assessment.adapters.kt

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment
import com.telraria.magicbox.assessment.services.AssessmentListingResponse
import com.telraria.magicbox.assessment.utils.DueDateAssessmentRvHolders
import com.telraria.magicbox.assessment.utils.ProgressBarAnimation
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DueDateAssessmentRvAdapter(
    val context: Context, val response: AssessmentListingResponse
) : RecyclerView.Adapter<DueDateAssessmentRvHolders>() {
    /**
     * Formatted once, when the adapter is built, so every bind compares against the day the
     * adapter was created.
     */
    private var dateToday: String =
        SimpleDateFormat(AppConstants.DATE_FORMAT_11, Locale.getDefault()).format(Date())
    /**
     * One timestamp for the whole adapter, so a tap on any row ignores taps on every row for the
     * next second.
     */
    private var mLastClickTime: Long = 0
    /**
     * -9000 is the unparseable-dates marker. It is overwritten only for rows that are not late, so
     * a late row leaves the last computed value in place.
     */
    var diff = -9000

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DueDateAssessmentRvHolders {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_assessment_due_date, parent, false)
        return DueDateAssessmentRvHolders(layoutView)
    }

    override fun onBindViewHolder(holder: DueDateAssessmentRvHolders, position: Int) {
        holder.assessmentTitleTextView.text = response!!.`object`.assessmentList[position].title
        // The singular is used for any count of 1 or less, so zero questions reads "0 Question".
        holder.totalQuestionsTextView.text =
            if (response!!.`object`.assessmentList[position].totalQuestion.toInt() > 1)
                "" + response!!.`object`.assessmentList[position].totalQuestion.toInt() + " Questions"
            else
                "" + response!!.`object`.assessmentList[position].totalQuestion.toInt() + " Question"


        // A whole number loses its ".0": 5.0 gives "5 Marks", 1.0 gives "1 Mark" and 2.5 gives
        // "2.5 Marks".
        holder.totalScoreTextView.text = format(response!!.`object`.assessmentList[position].totalMarks) + if (response!!.`object`.assessmentList[position].totalMarks > 1.toDouble()) " Marks" else " Mark"

        // The status is matched without regard to case, against either "IN_PROGRESS" or "2".
        if (response!!.`object`.assessmentList[position].status.equals("IN_PROGRESS", true) ||
            response!!.`object`.assessmentList[position].status.equals("2", true)) {
            // Float division comes before scaling: 3 of 7 attempted gives 42.86, which is
            // truncated to 42.
            val progressVal =
                (100 * (response!!.`object`.assessmentList[position].attemptedQuestions.toInt().toFloat() / response!!.`object`.assessmentList[position].totalQuestion.toInt())).toInt()

            // The animation runs from 0 up to the value. Setting progress directly afterwards
            // makes sure the bar keeps the value.
            startAnimation(progressVal, holder.progressBar)
            holder.progressBar.progress = progressVal
            // More attempts than questions gives a value above 100, and the label caps it at
            // "100%".
            holder.assessmentProgressTextView.text = if (progressVal > 100) "100%" else "$progressVal%"

            AppLogs.e("progress $progressVal")
        } else {

            // Reset explicitly, because a recycled holder may still show the progress of an
            // earlier row.
            holder.progressBar.progress = 0
            holder.assessmentProgressTextView.text = "0%"
        }

        setDueDateTextView(position, holder)

        // The listener captures position at bind time and uses it later to read the entry.
        holder.rootLayout.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            val intent = Intent(context, ProductAssessmentLinkActivity::class.java)
            intent.putExtra("title", response!!.`object`.assessmentList[position].title)
            intent.putExtra("assessmentId", response!!.`object`.assessmentList[position].assignmentId.toInt())
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0])
            intent.putExtra("isKeaCourse", false)
            intent.putExtra("indexHash", "")
            context.startActivity(intent)
            UIUtil.hideSoftKeyboard(it)
        }
    }

    override fun getItemCount(): Int {
        return if (response == null) 0 else response!!.`object`.assessmentList.size
    }


    /**
     * assessmentLate takes priority over any date arithmetic. For other rows the day count picks
     * the label: 0 is today, 1 is tomorrow, 2 to 30 counts days, above 30 shows the raw dueDate,
     * -9000 hides the view, and any other value of zero or less shows "Missed".
     */
    private fun setDueDateTextView(position: Int, holder: DueDateAssessmentRvHolders) {
        if (response!!.`object`.assessmentList[position].assessmentLate) {
            holder.dueDateTextView.visibility = View.VISIBLE
            holder.dueDateTextView.text = "Late"
            holder.dueDateTextView.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.colorAssessmentExpiredProgress,
                    null
                )
            )

        } else {
            diff = calculateExpiryDate(
                response!!.`object`.assessmentList[position].dueDate,
                dateToday
            ).toInt()
            if (diff == 0) {
                holder.dueDateTextView.visibility = View.VISIBLE
                holder.dueDateTextView.text = "Due Today"
                holder.dueDateTextView.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.colorAssessmentExpiredProgress,
                        null
                    )
                )
            } else if (diff == 1) {
                holder.dueDateTextView.visibility = View.VISIBLE
                holder.dueDateTextView.text = "Due Tomorrow"
                holder.dueDateTextView.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.colorAssessmentExpiredProgress,
                        null
                    )
                )
            } else if (diff > 1 && diff <= 30) {
                holder.dueDateTextView.visibility = View.VISIBLE
                holder.dueDateTextView.text = "Due in $diff Days"
                holder.dueDateTextView.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.colorAssessmentDueDateText,
                        null
                    )
                )
            } else if (diff > 30) {
                holder.dueDateTextView.visibility = View.VISIBLE
                // Beyond 30 days the dueDate string is shown exactly as received, not reformatted.
                holder.dueDateTextView.text = "Due on " + response!!.`object`.assessmentList[position].dueDate
                holder.dueDateTextView.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.colorAssessmentDueDateText,
                        null
                    )
                )
            } else if (diff == -9000) {
                // INVISIBLE keeps the label's space in the layout while showing nothing.
                holder.dueDateTextView.visibility = View.INVISIBLE
            } else if (diff <= 0 && diff != -9000) {
                holder.dueDateTextView.visibility = View.VISIBLE
                holder.dueDateTextView.text = "Missed"
                holder.dueDateTextView.setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.colorAssessmentExpiredProgress,
                        null
                    )
                )
            }
        }
    }

    /**
     * OvershootInterpolator with tension 0.5 lets the bar pass the target slightly before it
     * settles, over one second.
     */
    private fun startAnimation(value: Int, progressBar: ProgressBar) {
        val progressBarAnimation =
            ProgressBarAnimation(0f, value.toFloat(), progressBar)
        progressBarAnimation.interpolator = OvershootInterpolator(0.5f)
        progressBarAnimation.duration = 1000L
        progressBar.startAnimation(progressBarAnimation)
    }

    /**
     * f is a Double, so simpleName is always "Double". In practice the result depends on whether f
     * is whole: 3.0 becomes "3" and 3.5 stays "3.5".
     */
    fun format(f: Double): String? {
        return when (f::class.simpleName) {
            "Long" -> "$f"
            "Double" -> if (f % 1.0 == 0.0) f.toLong().toString() else f.toString()
            else -> "$f"
        }


    }


    // Days until the expiry date; -9000 when the dates cannot be parsed
    private fun calculateExpiryDate(expiryDate: String, sysDate: String): Long {

        val dateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_11, Locale.getDefault())
        val date: Date
        val convertedDate: Date?
        val convertedSysDate: Date?
        try {
            // date holds the current instant. The two parsed values carry only what DATE_FORMAT_11
            // keeps.
            date = Date()
            convertedSysDate = dateFormat.parse(sysDate)
            convertedDate = dateFormat.parse(expiryDate)
            // Taken when now is earlier than the parsed sysDate. The count then runs from sysDate
            // to expiry, plus one.
            if (date.before(convertedSysDate)) {
                val diff: Long = convertedDate!!.time - convertedSysDate!!.time
                return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
            } else if (date.before(convertedDate)) {
                val diff: Long = convertedDate!!.time - date.time
                return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
            } else if (expiryDate == sysDate) {
                return 0
            } else if (date.after(convertedDate)) {
                return -1
            } else if (expiryDate != sysDate) {
                // Reached only when now equals the expiry to the millisecond and the strings
                // differ. It returns 1.
                return TimeUnit.DAYS.convert(0, TimeUnit.MILLISECONDS) + 1
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return -9000
    }
}
