/*
 * Wraps the inflated native_reader_highlights_layout in one object, so callers reach its delete
 * button, six radio buttons and two radio groups through typed final fields instead of repeated
 * lookups. Callers either inflate the layout through an inflate overload, which hands the new root
 * to bind, or pass an already inflated root to bind directly. bind looks up each required child
 * once, in a fixed order, and builds the immutable binding only when every child is found. If any
 * child is missing it throws instead of returning a partial object. The root view is exposed both
 * through getRoot and as highlightLayout.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class NativeReaderHighlightsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final LinearLayout highlightLayout;

  @NonNull
  public final RadioButton rbbghighlight;

  @NonNull
  public final RadioButton rbbluedot;

  @NonNull
  public final RadioButton rbgreendot;

  @NonNull
  public final RadioButton rbpinkdot;

  @NonNull
  public final RadioButton rbunderlinehighlight;

  @NonNull
  public final RadioButton rbyellowdot;

  @NonNull
  public final RadioGroup rghighlightcolor;

  @NonNull
  public final RadioGroup rghighlightstyle;

  private NativeReaderHighlightsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteBtn, @NonNull LinearLayout highlightLayout,
      @NonNull RadioButton rbbghighlight, @NonNull RadioButton rbbluedot,
      @NonNull RadioButton rbgreendot, @NonNull RadioButton rbpinkdot,
      @NonNull RadioButton rbunderlinehighlight, @NonNull RadioButton rbyellowdot,
      @NonNull RadioGroup rghighlightcolor, @NonNull RadioGroup rghighlightstyle) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.highlightLayout = highlightLayout;
    this.rbbghighlight = rbbghighlight;
    this.rbbluedot = rbbluedot;
    this.rbgreendot = rbgreendot;
    this.rbpinkdot = rbpinkdot;
    this.rbunderlinehighlight = rbunderlinehighlight;
    this.rbyellowdot = rbyellowdot;
    this.rghighlightcolor = rghighlightcolor;
    this.rghighlightstyle = rghighlightstyle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeReaderHighlightsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeReaderHighlightsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, and attaching is done by hand below, so bind
    // always receives the layout's own root rather than the parent. When the flag is true the
    // parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.native_reader_highlights_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeReaderHighlightsLayoutBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // Each step stores its id before searching, so the first null lookup breaks out with exactly
    // that id left for the error message, and later views are not searched.
    missingId: {
      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // The root is this view, so it is cast rather than looked up. A root that is not a
      // LinearLayout throws ClassCastException here, but only after deleteBtn has been found.
      LinearLayout highlightLayout = (LinearLayout) rootView;

      id = R.id.rbbghighlight;
      RadioButton rbbghighlight = ViewBindings.findChildViewById(rootView, id);
      if (rbbghighlight == null) {
        break missingId;
      }

      id = R.id.rbbluedot;
      RadioButton rbbluedot = ViewBindings.findChildViewById(rootView, id);
      if (rbbluedot == null) {
        break missingId;
      }

      id = R.id.rbgreendot;
      RadioButton rbgreendot = ViewBindings.findChildViewById(rootView, id);
      if (rbgreendot == null) {
        break missingId;
      }

      id = R.id.rbpinkdot;
      RadioButton rbpinkdot = ViewBindings.findChildViewById(rootView, id);
      if (rbpinkdot == null) {
        break missingId;
      }

      id = R.id.rbunderlinehighlight;
      RadioButton rbunderlinehighlight = ViewBindings.findChildViewById(rootView, id);
      if (rbunderlinehighlight == null) {
        break missingId;
      }

      id = R.id.rbyellowdot;
      RadioButton rbyellowdot = ViewBindings.findChildViewById(rootView, id);
      if (rbyellowdot == null) {
        break missingId;
      }

      id = R.id.rghighlightcolor;
      RadioGroup rghighlightcolor = ViewBindings.findChildViewById(rootView, id);
      if (rghighlightcolor == null) {
        break missingId;
      }

      id = R.id.rghighlightstyle;
      RadioGroup rghighlightstyle = ViewBindings.findChildViewById(rootView, id);
      if (rghighlightstyle == null) {
        break missingId;
      }

      // The constructor only stores references, so every field holds a view that was checked
      // non-null above.
      return new NativeReaderHighlightsLayoutBinding((LinearLayout) rootView, deleteBtn,
          highlightLayout, rbbghighlight, rbbluedot, rbgreendot, rbpinkdot, rbunderlinehighlight,
          rbyellowdot, rghighlightcolor, rghighlightstyle);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing rbpinkdot
    // gives a message ending in ":id/rbpinkdot".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
