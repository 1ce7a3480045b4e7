/*
 * Binds the sync_action_layout layout, a RelativeLayout root holding one ImageButton with the ID
 * sync_layout_btn, and exposes that button as syncLayoutBtn. inflate passes the inflated root to
 * bind, which fails with a NullPointerException naming the ID when the button is missing.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * this layout have the sync button
 */
public final class SyncActionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null on every instance, because bind calls the constructor only after the lookup has found
   * the button.
   */
  @NonNull
  public final ImageButton syncLayoutBtn;

  private SyncActionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton syncLayoutBtn) {
    this.rootView = rootView;
    this.syncLayoutBtn = syncLayoutBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own RelativeLayout;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.sync_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncActionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sync_layout_btn;
      ImageButton syncLayoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncLayoutBtn == null) {
        break missingId;
      }

      // A root other than a RelativeLayout throws ClassCastException here, after the button lookup
      // has already succeeded.
      return new SyncActionLayoutBinding((RelativeLayout) rootView, syncLayoutBtn);
    }
    // Runs only after the break, with id set to R.id.sync_layout_btn, the single ID this binding
    // checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
