/*
 * Connects the activity_reader_launch_web_view layout to typed final fields: back and close image
 * views, a platform WebView, a title text and a toolbar under a CoordinatorLayout root. Both
 * inflate methods end in bind, which looks up each required child by id in order. An object is
 * built only when all five views are found; otherwise bind throws a NullPointerException naming
 * the first missing id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ActivityReaderLaunchWebViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView closeImageview;

  /**
   * Typed as the platform WebView, so a view of any WebView subclass under this id also satisfies
   * the lookup.
   */
  @NonNull
  public final WebView readerLaunchWebview;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, and called only from bind after each view has been checked, so no field is null.
   */
  private ActivityReaderLaunchWebViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backImageView, @NonNull ImageView closeImageview,
      @NonNull WebView readerLaunchWebview, @NonNull TextView textviewTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.closeImageview = closeImageview;
    this.readerLaunchWebview = readerLaunchWebview;
    this.textviewTitle = textviewTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderLaunchWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderLaunchWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the parent only supplies layout params, then added by hand;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_reader_launch_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderLaunchWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break skips the constructor and leaves id holding the failed lookup, which is reported
    // below.
    missingId: {
      id = R.id.backImageView;
      // Lookups search below rootView only, and the assignment throws ClassCastException if the
      // view under this id is not an ImageView.
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.closeImageview;
      ImageView closeImageview = ViewBindings.findChildViewById(rootView, id);
      if (closeImageview == null) {
        break missingId;
      }

      id = R.id.readerLaunchWebview;
      WebView readerLaunchWebview = ViewBindings.findChildViewById(rootView, id);
      if (readerLaunchWebview == null) {
        break missingId;
      }

      id = R.id.textviewTitle;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root that is not a CoordinatorLayout throws
      // ClassCastException.
      return new ActivityReaderLaunchWebViewBinding((CoordinatorLayout) rootView, backImageView,
          closeImageview, readerLaunchWebview, textviewTitle, toolbar);
    }
    // Produces a name in package:id/name form, so a missing closeImageview gives a message ending
    // in id/closeImageview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
