/*
 * Gives typed access to the views of the assessment listing layout, so callers do not have to look
 * each one up by id. Callers get an instance from inflate, which builds
 * R.layout.fragment_assessment_listing and passes its root to bind, or by calling bind on a view
 * tree that already exists. bind looks up fifteen child views by id in a fixed order and throws
 * NullPointerException naming the first id it cannot find. The private constructor runs only after
 * every lookup has succeeded, so each final field on a returned instance refers to a view from
 * that one tree.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.telraria.magicbox.R;

public final class FragmentAssessmentListingBinding implements ViewBinding {
  /**
   * Holds the root that bind received, cast to ConstraintLayout. A root of any other class fails
   * that cast with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout llDueDate;

  @NonNull
  public final LinearLayout llGraded;

  @NonNull
  public final LinearLayout llMissed;

  @NonNull
  public final LinearLayout llSubmitted;

  @NonNull
  public final TextView separatorDueDate;

  @NonNull
  public final TextView separatorGraded;

  @NonNull
  public final TextView separatorMissed;

  @NonNull
  public final TextView separatorSubmitted;

  @NonNull
  public final LinearLayout tabs;

  @NonNull
  public final TextView textViewDueDate;

  @NonNull
  public final TextView textViewGraded;

  @NonNull
  public final TextView textViewMissed;

  @NonNull
  public final TextView textViewSubmitted;

  private FragmentAssessmentListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout llDueDate, @NonNull LinearLayout llGraded,
      @NonNull LinearLayout llMissed, @NonNull LinearLayout llSubmitted,
      @NonNull TextView separatorDueDate, @NonNull TextView separatorGraded,
      @NonNull TextView separatorMissed, @NonNull TextView separatorSubmitted,
      @NonNull LinearLayout tabs, @NonNull TextView textViewDueDate, @NonNull TextView textViewGraded,
      @NonNull TextView textViewMissed, @NonNull TextView textViewSubmitted) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.llDueDate = llDueDate;
    this.llGraded = llGraded;
    this.llMissed = llMissed;
    this.llSubmitted = llSubmitted;
    this.separatorDueDate = separatorDueDate;
    this.separatorGraded = separatorGraded;
    this.separatorMissed = separatorMissed;
    this.separatorSubmitted = separatorSubmitted;
    this.tabs = tabs;
    this.textViewDueDate = textViewDueDate;
    this.textViewGraded = textViewGraded;
    this.textViewMissed = textViewMissed;
    this.textViewSubmitted = textViewSubmitted;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssessmentListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the inflated root gets no layout parameters from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssessmentListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with false. LayoutInflater would otherwise return parent instead of the
    // layout's own root, and bind needs that root. Passing parent still lets it supply layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_assessment_listing, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssessmentListingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the missing view. For
    // example, if appBarLayout, fragment_container and ll_due_date are found but ll_graded is not,
    // id is R.id.ll_graded and the eleven later lookups never run.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ll_due_date;
      LinearLayout llDueDate = ViewBindings.findChildViewById(rootView, id);
      if (llDueDate == null) {
        break missingId;
      }

      id = R.id.ll_graded;
      LinearLayout llGraded = ViewBindings.findChildViewById(rootView, id);
      if (llGraded == null) {
        break missingId;
      }

      id = R.id.ll_missed;
      LinearLayout llMissed = ViewBindings.findChildViewById(rootView, id);
      if (llMissed == null) {
        break missingId;
      }

      id = R.id.ll_submitted;
      LinearLayout llSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (llSubmitted == null) {
        break missingId;
      }

      id = R.id.separator_due_date;
      TextView separatorDueDate = ViewBindings.findChildViewById(rootView, id);
      if (separatorDueDate == null) {
        break missingId;
      }

      id = R.id.separator_graded;
      TextView separatorGraded = ViewBindings.findChildViewById(rootView, id);
      if (separatorGraded == null) {
        break missingId;
      }

      id = R.id.separator_missed;
      TextView separatorMissed = ViewBindings.findChildViewById(rootView, id);
      if (separatorMissed == null) {
        break missingId;
      }

      id = R.id.separator_submitted;
      TextView separatorSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (separatorSubmitted == null) {
        break missingId;
      }

      id = R.id.tabs;
      LinearLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textView_due_date;
      TextView textViewDueDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDueDate == null) {
        break missingId;
      }

      id = R.id.textView_graded;
      TextView textViewGraded = ViewBindings.findChildViewById(rootView, id);
      if (textViewGraded == null) {
        break missingId;
      }

      id = R.id.textView_missed;
      TextView textViewMissed = ViewBindings.findChildViewById(rootView, id);
      if (textViewMissed == null) {
        break missingId;
      }

      id = R.id.textView_submitted;
      TextView textViewSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubmitted == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups pass. So a root of the wrong class shows
      // up as ClassCastException rather than as the missing-view message.
      return new FragmentAssessmentListingBinding((ConstraintLayout) rootView, appBarLayout,
          fragmentContainer, llDueDate, llGraded, llMissed, llSubmitted, separatorDueDate,
          separatorGraded, separatorMissed, separatorSubmitted, tabs, textViewDueDate,
          textViewGraded, textViewMissed, textViewSubmitted);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view instead of giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
