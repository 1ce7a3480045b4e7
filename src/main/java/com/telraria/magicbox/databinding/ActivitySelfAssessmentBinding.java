/*
 * Binds the self-assessment screen: a toolbar and an included content layout under a LinearLayout
 * root. The inflate methods build the tree and pass it to bind. bind checks the toolbar first,
 * then the include, throwing with the resource name of the first one missing. The include is bound
 * by ContentSelfAssessmentBinding.bind, so its own children are checked in the same call.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_self_assessment. Its root is a LinearLayout with the id layout; it
 * requires toolbar, includeLayout.
 */
public final class ActivitySelfAssessmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  /**
   * The AndroidX Toolbar type; the view with this id must be that class or a subclass, not the
   * platform android.widget.Toolbar, or bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ContentSelfAssessmentBinding includeLayout;

  private ActivitySelfAssessmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull Toolbar toolbar, @NonNull ContentSelfAssessmentBinding includeLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.toolbar = toolbar;
    this.includeLayout = includeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfAssessmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind receives the layout root; attaching happens afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_self_assessment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfAssessmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id naming the absent view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.includeLayout;
      View includeLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLayout == null) {
        break missingId;
      }
      // Missing views inside the included layout cause this nested bind to throw with their ids.
      ContentSelfAssessmentBinding binding_includeLayout = ContentSelfAssessmentBinding.bind(includeLayout);

      return new ActivitySelfAssessmentBinding((LinearLayout) rootView, (LinearLayout) rootView, toolbar, binding_includeLayout);
    }
    // id still holds the failed lookup, e.g. R.id.toolbar if the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
