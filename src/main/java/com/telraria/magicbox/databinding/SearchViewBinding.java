/*
 * Binds the search_view layout, a FrameLayout root with a search bar, an input field, four image
 * buttons, a suggestion list and an overlay view, into one object with a typed field per view. The
 * inflate overloads produce the root and delegate to bind. bind resolves eight required children
 * by id in turn and exposes the root a second time as searchLayout. If a child is absent,
 * construction stops and an exception names the first missing id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class SearchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final ImageButton actionClear;

  @NonNull
  public final ImageButton actionLens;

  @NonNull
  public final ImageButton actionVoice;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout searchBar;

  /**
   * The same object as rootView, since the root's own id cannot be found by findChildViewById,
   * which searches only descendants.
   */
  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final ListView suggestionList;

  /**
   * Typed as a plain View, so any view class in the layout under this id satisfies the lookup.
   */
  @NonNull
  public final View transparentView;

  private SearchViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton actionBack,
      @NonNull ImageButton actionClear, @NonNull ImageButton actionLens,
      @NonNull ImageButton actionVoice, @NonNull EditText etSearch,
      @NonNull LinearLayout searchBar, @NonNull FrameLayout searchLayout,
      @NonNull ListView suggestionList, @NonNull View transparentView) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionClear = actionClear;
    this.actionLens = actionLens;
    this.actionVoice = actionVoice;
    this.etSearch = etSearch;
    this.searchBar = searchBar;
    this.searchLayout = searchLayout;
    this.suggestionList = suggestionList;
    this.transparentView = transparentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and returned directly; addView is called only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    int id;
    // id holds each view's id before its search, so a break leaves it on the first missing one,
    // checked from action_back through transparent_view.
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_clear;
      ImageButton actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.action_lens;
      ImageButton actionLens = ViewBindings.findChildViewById(rootView, id);
      if (actionLens == null) {
        break missingId;
      }

      id = R.id.action_voice;
      ImageButton actionVoice = ViewBindings.findChildViewById(rootView, id);
      if (actionVoice == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // Taken from the root without a lookup or null check; the cast fails unless the root is a
      // FrameLayout.
      FrameLayout searchLayout = (FrameLayout) rootView;

      id = R.id.suggestion_list;
      ListView suggestionList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionList == null) {
        break missingId;
      }

      id = R.id.transparent_view;
      // A generic View lookup, so only absence can fail here, not the type of view found.
      View transparentView = ViewBindings.findChildViewById(rootView, id);
      if (transparentView == null) {
        break missingId;
      }

      // The four ImageButtons share a type, so only their position in this argument list ties each
      // one to its field.
      return new SearchViewBinding((FrameLayout) rootView, actionBack, actionClear, actionLens,
          actionVoice, etSearch, searchBar, searchLayout, suggestionList, transparentView);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
