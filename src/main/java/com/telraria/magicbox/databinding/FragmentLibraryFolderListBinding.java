/*
 * Binds the library folder list layout: a FrameLayout root containing an app bar, a toolbar, a
 * back ImageView, two TextViews, an AutofitRecyclerView and a RelativeLayout. inflate builds
 * R.layout.fragment_library_folder_list and hands the root to bind. bind looks up seven children
 * by id in a fixed order and throws NullPointerException on the first one missing. contentMain is
 * not looked up; it is the root itself.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.telraria.magicbox.R;
import com.telraria.magicbox.library.utils.kt.AutofitRecyclerView;

public final class FragmentLibraryFolderListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView backImageView;

  /**
   * This field is set to the root, not found by id, so it is the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout contentMain;

  @NonNull
  public final TextView noContentAvailable;

  /**
   * The lookup is assigned to AutofitRecyclerView, so the view under recycler_view_library must be
   * that class. A plain RecyclerView would throw ClassCastException at the assignment in bind.
   */
  @NonNull
  public final AutofitRecyclerView recyclerViewLibrary;

  @NonNull
  public final RelativeLayout relativeLayoutNoData;

  @NonNull
  public final TextView textViewTitle;

  /**
   * This is the androidx.appcompat Toolbar. A platform android.widget.Toolbar under this id would
   * fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this constructor, after every lookup has returned non-null.
   */
  private FragmentLibraryFolderListBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView backImageView,
      @NonNull FrameLayout contentMain, @NonNull TextView noContentAvailable,
      @NonNull AutofitRecyclerView recyclerViewLibrary,
      @NonNull RelativeLayout relativeLayoutNoData, @NonNull TextView textViewTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backImageView = backImageView;
    this.contentMain = contentMain;
    this.noContentAvailable = noContentAvailable;
    this.recyclerViewLibrary = recyclerViewLibrary;
    this.relativeLayoutNoData = relativeLayoutNoData;
    this.textViewTitle = textViewTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryFolderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryFolderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the layout's own FrameLayout root as the value passed to bind.
    View root = inflater.inflate(R.layout.fragment_library_folder_list, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryFolderListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order matters for the message: if both backImageView and toolbar are missing, id is
    // R.id.backImageView at the break, so only that one is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups and does not change id. A root of another class
      // therefore throws ClassCastException here, before no_content_available is searched, and is
      // never reported as a missing view.
      FrameLayout contentMain = (FrameLayout) rootView;

      id = R.id.no_content_available;
      TextView noContentAvailable = ViewBindings.findChildViewById(rootView, id);
      if (noContentAvailable == null) {
        break missingId;
      }

      id = R.id.recycler_view_library;
      AutofitRecyclerView recyclerViewLibrary = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLibrary == null) {
        break missingId;
      }

      id = R.id.relativeLayout_no_data;
      RelativeLayout relativeLayoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutNoData == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root was already cast for contentMain, so the two arguments are the same FrameLayout.
      return new FragmentLibraryFolderListBinding((FrameLayout) rootView, appBarLayout, backImageView,
          contentMain, noContentAvailable, recyclerViewLibrary, relativeLayoutNoData, textViewTitle,
          toolbar);
    }
    // The id left by the failing step is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
