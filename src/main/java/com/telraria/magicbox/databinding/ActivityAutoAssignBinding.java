/*
 * Holds typed references to the views of the auto-assign screen so callers reach them without
 * repeated lookups. Both inflate methods build the view tree and pass it to bind, and bind can
 * also be called directly on an existing tree. bind looks up each required child by id in a fixed
 * order and stops at the first absent one. It turns that id into a resource name for the exception
 * message. The included content view is wrapped by ContentAutoAssignBinding.bind, so its own
 * required children are checked in the same pass.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_auto_assign. Its root is a LinearLayout; it requires topBar,
 * imageViewBack, textViewTitle, textViewStep, buttonNext, include.
 */
public final class ActivityAutoAssignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewStep;

  @NonNull
  public final Button buttonNext;

  /**
   * Wraps the included content layout; its subtitle and list are reached through this object, not
   * as fields of this class.
   */
  @NonNull
  public final ContentAutoAssignBinding include;

  private ActivityAutoAssignBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout topBar, @NonNull ImageView imageViewBack, @NonNull TextView textViewTitle, @NonNull TextView textViewStep, @NonNull Button buttonNext, @NonNull ContentAutoAssignBinding include) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.imageViewBack = imageViewBack;
    this.textViewTitle = textViewTitle;
    this.textViewStep = textViewStep;
    this.buttonNext = buttonNext;
    this.include = include;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoAssignBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself, so bind receives the layout root
    // even when attaching; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_auto_assign, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoAssignBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id
    // naming the view that was absent.
    missingId: {
      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewStep;
      TextView textViewStep = ViewBindings.findChildViewById(rootView, id);
      if (textViewStep == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // If the included view exists but lacks one of its own children, this nested bind throws
      // with that child's id rather than breaking out here.
      ContentAutoAssignBinding binding_include = ContentAutoAssignBinding.bind(include);

      // The root is cast to LinearLayout; a tree with any other root type fails here with
      // ClassCastException.
      return new ActivityAutoAssignBinding((LinearLayout) rootView, topBar, imageViewBack, textViewTitle, textViewStep, buttonNext, binding_include);
    }
    // Reached only through a break; for example, if buttonNext alone is absent, id is
    // R.id.buttonNext and the message ends with its full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
