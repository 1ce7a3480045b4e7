/*
 * Binds the fragment_two layout, whose FrameLayout root holds a ListView and a TextView. The two
 * views are stored in final public fields alongside the root. inflate always creates the tree
 * detached, optionally adds it to the parent, and then runs bind on it. bind stops at the first
 * missing id and throws, so it never returns a binding with a null view.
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

public final class FragmentTwoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listViewHighlights;

  @NonNull
  public final TextView textViewNoHighlights;

  private FragmentTwoBinding(@NonNull FrameLayout rootView, @NonNull ListView listViewHighlights,
      @NonNull TextView textViewNoHighlights) {
    this.rootView = rootView;
    this.listViewHighlights = listViewHighlights;
    this.textViewNoHighlights = textViewNoHighlights;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because doing so would return the parent instead of
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_two, parent, false);
    // Calling this with attachToParent true and a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTwoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookup order matters for the error: if listView_highlights is missing, the message names
      // it, and textView_no_highlights is not checked.
      id = R.id.listView_highlights;
      ListView listViewHighlights = ViewBindings.findChildViewById(rootView, id);
      if (listViewHighlights == null) {
        break missingId;
      }

      id = R.id.textView_no_highlights;
      TextView textViewNoHighlights = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoHighlights == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a FrameLayout.
      return new FragmentTwoBinding((FrameLayout) rootView, listViewHighlights,
          textViewNoHighlights);
    }
    // The int id left by the failed lookup is turned into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
