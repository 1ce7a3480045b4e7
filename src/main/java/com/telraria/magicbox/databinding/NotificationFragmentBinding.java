/*
 * Binds the notification_fragment layout, a LinearLayout holding a mark-all text view, a no-data
 * text view, a heading text view and a RecyclerView for the list. The inflate overloads create the
 * layout and pass its root to bind, and bind can also take an existing root. bind finds the four
 * children in a fixed order and returns a binding whose fields are all non-null. If any child is
 * missing it throws, naming the id it could not find.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class NotificationFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView markAll;

  @NonNull
  public final TextView notificationNoDataTextview;

  @NonNull
  public final TextView notifications;

  /**
   * Typed as RecyclerView, so callers can attach an adapter and layout manager to it directly.
   */
  @NonNull
  public final RecyclerView recyclerListView;

  private NotificationFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView markAll,
      @NonNull TextView notificationNoDataTextview, @NonNull TextView notifications,
      @NonNull RecyclerView recyclerListView) {
    this.rootView = rootView;
    this.markAll = markAll;
    this.notificationNoDataTextview = notificationNoDataTextview;
    this.notifications = notifications;
    this.recyclerListView = recyclerListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand so that bind sees the fragment layout's root. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.notification_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationFragmentBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // A break from this block carries the id of the first view that was not found, since each id
    // is assigned just before its lookup.
    missingId: {
      id = R.id.markAll;
      TextView markAll = ViewBindings.findChildViewById(rootView, id);
      if (markAll == null) {
        break missingId;
      }

      id = R.id.notification_no_data_textview;
      TextView notificationNoDataTextview = ViewBindings.findChildViewById(rootView, id);
      if (notificationNoDataTextview == null) {
        break missingId;
      }

      id = R.id.notifications;
      TextView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.recycler_listView;
      RecyclerView recyclerListView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerListView == null) {
        break missingId;
      }

      // The root itself is not bound to any named field. It is cast here and kept only for
      // getRoot, and the cast throws if the root is not a LinearLayout.
      return new NotificationFragmentBinding((LinearLayout) rootView, markAll,
          notificationNoDataTextview, notifications, recyclerListView);
    }
    // For example, a missing notification_no_data_textview stops the search after markAll, and the
    // message ends in ":id/notification_no_data_textview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
