/*
 * Holds typed references to the eight child views of the submitted-assessment layout, plus its
 * LinearLayout root. inflate builds R.layout.fragment_assessment_submitted and passes the result
 * to bind, and bind can also be called on a tree that already exists. bind fetches each child by
 * id in a fixed order and throws NullPointerException naming the first id it cannot find, so a
 * returned instance has every field filled.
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

public final class FragmentAssessmentSubmittedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is bound as a TextView, so the view under progress_background must be a TextView or
   * a subclass of it.
   */
  @NonNull
  public final TextView progressBackground;

  @NonNull
  public final ProgressBar progressBarAssessmentProgress;

  /**
   * rootLayout is searched for below the root rather than taken from it. It is therefore a
   * different view from the one getRoot returns, even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textViewAssessmentPercentage;

  @NonNull
  public final TextView textViewAssessmentTeacherReview;

  @NonNull
  public final TextView textViewAssessmentTitle;

  @NonNull
  public final TextView textViewAssessmentTotalQuestions;

  @NonNull
  public final TextView textViewAssessmentTotalScore;

  /**
   * The constructor is reachable only through bind, which calls it after all eight lookups return
   * non-null.
   */
  private FragmentAssessmentSubmittedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView progressBackground, @NonNull ProgressBar progressBarAssessmentProgress,
      @NonNull LinearLayout rootLayout, @NonNull TextView textViewAssessmentPercentage,
      @NonNull TextView textViewAssessmentTeacherReview, @NonNull TextView textViewAssessmentTitle,
      @NonNull TextView textViewAssessmentTotalQuestions,
      @NonNull TextView textViewAssessmentTotalScore) {
    this.rootView = rootView;
    this.progressBackground = progressBackground;
    this.progressBarAssessmentProgress = progressBarAssessmentProgress;
    this.rootLayout = rootLayout;
    this.textViewAssessmentPercentage = textViewAssessmentPercentage;
    this.textViewAssessmentTeacherReview = textViewAssessmentTeacherReview;
    this.textViewAssessmentTitle = textViewAssessmentTitle;
    this.textViewAssessmentTotalQuestions = textViewAssessmentTotalQuestions;
    this.textViewAssessmentTotalScore = textViewAssessmentTotalScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind was given, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static FragmentAssessmentSubmittedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssessmentSubmittedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the layout's own root as the return value for bind. If attachment
    // is wanted, it is done separately below.
    View root = inflater.inflate(R.layout.fragment_assessment_submitted, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssessmentSubmittedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order. If textView_assessment_percentage is missing, the first
    // three lookups succeed, id is left at that view's id, and the title, review, question-count
    // and score views are never searched.
    missingId: {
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

      id = R.id.textView_assessment_percentage;
      TextView textViewAssessmentPercentage = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentPercentage == null) {
        break missingId;
      }

      id = R.id.textView_assessment_teacher_review;
      TextView textViewAssessmentTeacherReview = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTeacherReview == null) {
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

      // The LinearLayout cast comes after every lookup, so a wrongly typed root throws
      // ClassCastException only once all children have been found.
      return new FragmentAssessmentSubmittedBinding((LinearLayout) rootView, progressBackground,
          progressBarAssessmentProgress, rootLayout, textViewAssessmentPercentage,
          textViewAssessmentTeacherReview, textViewAssessmentTitle, textViewAssessmentTotalQuestions,
          textViewAssessmentTotalScore);
    }
    // The message carries the full resource name of the id recorded at the failing step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
