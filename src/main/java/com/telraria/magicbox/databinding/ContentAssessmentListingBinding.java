/*
 * Wraps the content_assessment_listing layout and exposes its recycler list and its empty-state
 * text view as typed fields; the layout's root must be a NestedScrollView. Both inflate overloads
 * lead to bind. bind looks up each required child by ID and throws a NullPointerException naming
 * the first one missing. Otherwise it builds the instance through the private constructor.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentAssessmentListingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView assessmentRecyclerView;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final TextView noAssessmentsTextView;

  private ContentAssessmentListingBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView assessmentRecyclerView, @NonNull NestedScrollView nestedScroll,
      @NonNull TextView noAssessmentsTextView) {
    this.rootView = rootView;
    this.assessmentRecyclerView = assessmentRecyclerView;
    this.nestedScroll = nestedScroll;
    this.noAssessmentsTextView = noAssessmentsTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAssessmentListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build layout parameters from it while
   * still returning the layout's own root. The manual addView then attaches that root, so bind
   * always receives the root and never the parent. If attachToParent is true and parent is null,
   * addView raises a NullPointerException.
   */
  @NonNull
  public static ContentAssessmentListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_assessment_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAssessmentListingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so the exception names the first required view not
    // found, e.g. "com.telraria.magicbox:id/assessment_recycler_view".
    missingId: {
      id = R.id.assessment_recycler_view;
      RecyclerView assessmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (assessmentRecyclerView == null) {
        break missingId;
      }

      // No lookup is needed here because this view is the root itself. The cast throws
      // ClassCastException if the layout root is not a NestedScrollView.
      NestedScrollView nestedScroll = (NestedScrollView) rootView;

      id = R.id.no_assessments_textView;
      TextView noAssessmentsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAssessmentsTextView == null) {
        break missingId;
      }

      return new ContentAssessmentListingBinding((NestedScrollView) rootView, assessmentRecyclerView,
          nestedScroll, noAssessmentsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
