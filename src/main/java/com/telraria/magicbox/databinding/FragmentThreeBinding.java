/*
 * Binds the fragment_three layout, whose FrameLayout root holds a ListView and a TextView, and
 * exposes both together with the root. inflate builds the tree and passes it to bind. bind can
 * also be called on a tree inflated elsewhere, and it throws if either view is absent, so a
 * returned instance always has both references set.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class FragmentThreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listViewNotes;

  @NonNull
  public final TextView textViewNoNotes;

  private FragmentThreeBinding(@NonNull FrameLayout rootView, @NonNull ListView listViewNotes,
      @NonNull TextView textViewNoNotes) {
    this.rootView = rootView;
    this.listViewNotes = listViewNotes;
    this.textViewNoNotes = textViewNoNotes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets layout params from it. Attaching is done by hand below
    // so that the value passed to bind is the new root, not the parent.
    View root = inflater.inflate(R.layout.fragment_three, parent, false);
    // A true attachToParent with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThreeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The list is checked first, so when both views are missing the error names listView_notes.
      id = R.id.listView_notes;
      ListView listViewNotes = ViewBindings.findChildViewById(rootView, id);
      if (listViewNotes == null) {
        break missingId;
      }

      id = R.id.textView_no_notes;
      TextView textViewNoNotes = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoNotes == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentThreeBinding((FrameLayout) rootView, listViewNotes, textViewNoNotes);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
