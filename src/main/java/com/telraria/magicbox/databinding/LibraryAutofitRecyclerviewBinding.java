/*
 * Binds the layout library_autofit_recyclerview, whose LinearLayout root must contain one
 * AutofitRecyclerView found by id. inflate builds the tree and bind checks for that child,
 * throwing a NullPointerException with its resource name if it is absent.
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
import com.telraria.magicbox.library.utils.kt.AutofitRecyclerView;

public final class LibraryAutofitRecyclerviewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitRecyclerView recyclerViewLibrary;

  private LibraryAutofitRecyclerviewBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitRecyclerView recyclerViewLibrary) {
    this.rootView = rootView;
    this.recyclerViewLibrary = recyclerViewLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryAutofitRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only provides layout params to the inflater; when attachToParent is true it must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static LibraryAutofitRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_autofit_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryAutofitRecyclerviewBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported.
    int id;
    // A missing list breaks out to the throw with id still holding its id.
    missingId: {
      id = R.id.recycler_view_library;
      AutofitRecyclerView recyclerViewLibrary = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLibrary == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the lookup succeeds, so a wrong root type
      // throws ClassCastException, not the missing-view error.
      return new LibraryAutofitRecyclerviewBinding((LinearLayout) rootView, recyclerViewLibrary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
