/*
 * Binds the reader_search_fragment layout, a RelativeLayout root with a search bar, an input
 * field, a progress bar, a results list and an empty-result text, into one object with a typed
 * field per view. The inflate overloads create the root and delegate to bind. bind resolves nine
 * required children in turn and builds the binding only when all of them are present. If one is
 * absent, it throws with that view's resource name.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ReaderSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView noSearchContentTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText search;

  @NonNull
  public final ConstraintLayout searchBarLayout;

  @NonNull
  public final ImageView searchIcon;

  /**
   * RecyclerView is typed here, so callers can attach an adapter and layout manager directly
   * without a cast.
   */
  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final LinearLayout searchResultLinearLayout;

  /**
   * The parameter order must match the call in bind, which passes the views in the same order as
   * their fields.
   */
  private ReaderSearchFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cancelButton, @NonNull ImageView cancelIcon,
      @NonNull TextView noSearchContentTextView, @NonNull ProgressBar progressBar,
      @NonNull EditText search, @NonNull ConstraintLayout searchBarLayout,
      @NonNull ImageView searchIcon, @NonNull RecyclerView searchRecyclerView,
      @NonNull LinearLayout searchResultLinearLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelIcon = cancelIcon;
    this.noSearchContentTextView = noSearchContentTextView;
    this.progressBar = progressBar;
    this.search = search;
    this.searchBarLayout = searchBarLayout;
    this.searchIcon = searchIcon;
    this.searchRecyclerView = searchRecyclerView;
    this.searchResultLinearLayout = searchResultLinearLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and returned as is; the parent only supplies layout params
    // unless attachToParent asks for an explicit addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.reader_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderSearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so when a view is missing the break leaves id on that
    // view. The checks run from cancelButton to searchResultLinearLayout, and the first gap wins.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_icon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.noSearchContentTextView;
      TextView noSearchContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (noSearchContentTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search;
      // findChildViewById returns the view cast to the expected type; a view with this id but of
      // another type would fail with ClassCastException rather than null.
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBarLayout;
      ConstraintLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchRecyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchResultLinearLayout;
      LinearLayout searchResultLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLinearLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, after all nine lookups have
      // succeeded.
      return new ReaderSearchFragmentBinding((RelativeLayout) rootView, cancelButton, cancelIcon,
          noSearchContentTextView, progressBar, search, searchBarLayout, searchIcon,
          searchRecyclerView, searchResultLinearLayout);
    }
    // Looks up the readable resource name of the failing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
