/*
 * Binds the link-note screen, whose only required child is an included content layout that
 * ContentContentNotesLinkBinding.bind binds in turn. Both inflate methods build the tree and pass
 * it to bind, which throws with the resource name if the include is absent. The same root object
 * backs both getRoot and the public layout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_content_notes_link. Its root is a LinearLayout with the id layout;
 * it requires contentNotesLinkLayout.
 */
public final class ActivityContentNotesLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ContentContentNotesLinkBinding contentNotesLinkLayout;

  private ActivityContentNotesLinkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull ContentContentNotesLinkBinding contentNotesLinkLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.contentNotesLinkLayout = contentNotesLinkLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentNotesLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentNotesLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; when attachToParent is
    // true it is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_content_notes_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentNotesLinkBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only leave id as R.id.contentNotesLinkLayout.
    missingId: {
      id = R.id.contentNotesLinkLayout;
      View contentNotesLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentNotesLinkLayout == null) {
        break missingId;
      }
      // Missing views inside the included layout surface as an exception from this nested bind.
      ContentContentNotesLinkBinding binding_contentNotesLinkLayout = ContentContentNotesLinkBinding.bind(contentNotesLinkLayout);

      // The root is cast to LinearLayout and passed for both the private root and the public
      // layout field.
      return new ActivityContentNotesLinkBinding((LinearLayout) rootView, (LinearLayout) rootView, binding_contentNotesLinkLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
