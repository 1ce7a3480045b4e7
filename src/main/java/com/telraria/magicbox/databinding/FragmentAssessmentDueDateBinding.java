/*
 * Binds the assessment due-date layout to a holder for its title, due date, question count, total
 * score, percentage, progress bar and the progressBackground TextView. inflate passes the inflated
 * tree to bind, which looks up eight children by ID in a fixed order, throws at the first missing
 * one with its resource name, and otherwise builds the instance around the LinearLayout root.
 * Every field is final and set once in the private constructor.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class FragmentAssessmentDueDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the view with the progress_background ID must be a TextView or
   * subclass or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView progressBackground;

  @NonNull
  public final ProgressBar progressBarAssessmentProgress;

  /**
   * Found by the rootLayout ID under the root rather than taken from the root, so a layout without
   * a view of that ID makes bind throw.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textViewAssessmentDueDate;

  @NonNull
  public final TextView textViewAssessmentPercentage;

  @NonNull
  public final TextView textViewAssessmentTitle;

  @NonNull
  public final TextView textViewAssessmentTotalQuestions;

  @NonNull
  public final TextView textViewAssessmentTotalScore;

  private FragmentAssessmentDueDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView progressBackground, @NonNull ProgressBar progressBarAssessmentProgress,
      @NonNull LinearLayout rootLayout, @NonNull TextView textViewAssessmentDueDate,
      @NonNull TextView textViewAssessmentPercentage, @NonNull TextView textViewAssessmentTitle,
      @NonNull TextView textViewAssessmentTotalQuestions,
      @NonNull TextView textViewAssessmentTotalScore) {
    this.rootView = rootView;
    this.progressBackground = progressBackground;
    this.progressBarAssessmentProgress = progressBarAssessmentProgress;
    this.rootLayout = rootLayout;
    this.textViewAssessmentDueDate = textViewAssessmentDueDate;
    this.textViewAssessmentPercentage = textViewAssessmentPercentage;
    this.textViewAssessmentTitle = textViewAssessmentTitle;
    this.textViewAssessmentTotalQuestions = textViewAssessmentTotalQuestions;
    this.textViewAssessmentTotalScore = textViewAssessmentTotalScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssessmentDueDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssessmentDueDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back instead of parent; parent only
    // supplies layout params, and attaching is done below on request.
    View root = inflater.inflate(R.layout.fragment_assessment_due_date, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssessmentDueDateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its ID is then reported below.
    int id;
    missingId: {
      // Checks run in field order and stop at the first miss: with progress_background present and
      // the progress bar absent, the error names progressBar_assessment_progress.
      id = R.id.progress_background;
      TextView progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.progressBar_assessment_progress;
      ProgressBar progressBarAssessmentProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAssessmentProgress == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.textView_assessment_due_date;
      TextView textViewAssessmentDueDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentDueDate == null) {
        break missingId;
      }

      id = R.id.textView_assessment_percentage;
      TextView textViewAssessmentPercentage = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentPercentage == null) {
        break missingId;
      }

      id = R.id.textView_assessment_title;
      TextView textViewAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTitle == null) {
        break missingId;
      }

      id = R.id.textView_assessment_total_questions;
      TextView textViewAssessmentTotalQuestions = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTotalQuestions == null) {
        break missingId;
      }

      id = R.id.textView_assessment_total_score;
      TextView textViewAssessmentTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTotalScore == null) {
        break missingId;
      }

      // All eight lookups succeeded; the root cast fails with ClassCastException if the layout
      // root is not a LinearLayout.
      return new FragmentAssessmentDueDateBinding((LinearLayout) rootView, progressBackground,
          progressBarAssessmentProgress, rootLayout, textViewAssessmentDueDate,
          textViewAssessmentPercentage, textViewAssessmentTitle, textViewAssessmentTotalQuestions,
          textViewAssessmentTotalScore);
    }
    // Reached only via a break, with id holding the first missing ID; its resource name makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
