/*
 * Binds the graded-assessment layout to a holder for its title, score, total score,
 * attempted-of-total text and the rootLayout view. inflate passes the inflated tree to bind, which
 * looks up five children by ID in a fixed order, throws at the first one missing with its resource
 * name, and otherwise builds the instance around the LinearLayout root.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class FragmentAssessmentGradedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by the rootLayout ID under the root, not taken from the root itself, so bind throws
   * if no such view exists.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textViewAssessmentAttemptedOfTotalQuestions;

  @NonNull
  public final TextView textViewAssessmentScore;

  @NonNull
  public final TextView textViewAssessmentTitle;

  @NonNull
  public final TextView textViewAssessmentTotalScore;

  private FragmentAssessmentGradedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout,
      @NonNull TextView textViewAssessmentAttemptedOfTotalQuestions,
      @NonNull TextView textViewAssessmentScore, @NonNull TextView textViewAssessmentTitle,
      @NonNull TextView textViewAssessmentTotalScore) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.textViewAssessmentAttemptedOfTotalQuestions = textViewAssessmentAttemptedOfTotalQuestions;
    this.textViewAssessmentScore = textViewAssessmentScore;
    this.textViewAssessmentTitle = textViewAssessmentTitle;
    this.textViewAssessmentTotalScore = textViewAssessmentTotalScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssessmentGradedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssessmentGradedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent;
    // parent only lends layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.fragment_assessment_graded, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssessmentGradedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its ID is then reported below.
    int id;
    missingId: {
      // The first missing ID in this order is the one reported: if rootLayout is found but the
      // attempted-questions text is not, the error names
      // textView_assessment_attempted_of_total_questions.
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.textView_assessment_attempted_of_total_questions;
      // Each lookup assigns to the declared type, so a view of another class under an ID fails
      // with ClassCastException, not the missing-ID error.
      TextView textViewAssessmentAttemptedOfTotalQuestions = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentAttemptedOfTotalQuestions == null) {
        break missingId;
      }

      id = R.id.textView_assessment_score;
      TextView textViewAssessmentScore = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentScore == null) {
        break missingId;
      }

      id = R.id.textView_assessment_title;
      TextView textViewAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTitle == null) {
        break missingId;
      }

      id = R.id.textView_assessment_total_score;
      TextView textViewAssessmentTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessmentTotalScore == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentAssessmentGradedBinding((LinearLayout) rootView, rootLayout,
          textViewAssessmentAttemptedOfTotalQuestions, textViewAssessmentScore,
          textViewAssessmentTitle, textViewAssessmentTotalScore);
    }
    // Reached only through a break; getResourceName turns the numeric id into the package:id/entry
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
