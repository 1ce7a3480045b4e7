/*
 * Binds the views of the product_assessment_link_dialog layout, a ConstraintLayout root holding a
 * card and four text views, into one object with a typed public field per view. Callers either
 * inflate the layout through an inflate overload, which ends in bind, or pass an already inflated
 * root straight to bind. bind looks up each required child by id and fails fast with the missing
 * one's resource name, so any instance it builds holds non-null references.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ProductAssessmentLinkDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView review;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView submittedDate;

  @NonNull
  public final TextView title;

  private ProductAssessmentLinkDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull TextView review, @NonNull TextView score,
      @NonNull TextView submittedDate, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.review = review;
    this.score = score;
    this.submittedDate = submittedDate;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductAssessmentLinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductAssessmentLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is asked for, so the root itself
    // comes back instead of the parent, and then adds it by hand. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.product_assessment_link_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductAssessmentLinkDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id naming the
    // first absent view, checked in the order cardView, review, score, submitted_date, title.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.review;
      TextView review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.submitted_date;
      TextView submittedDate = ViewBindings.findChildViewById(rootView, id);
      if (submittedDate == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all five
      // children were found.
      return new ProductAssessmentLinkDialogBinding((ConstraintLayout) rootView, cardView, review,
          score, submittedDate, title);
    }
    // Turns the numeric id into its resource name so the message names the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
