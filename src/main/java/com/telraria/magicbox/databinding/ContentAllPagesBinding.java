/*
 * Binds a RelativeLayout root containing one AutofitRecyclerView. inflate inflates the layout and
 * hands the root to bind. bind requires the recycler view to be present and otherwise throws a
 * NullPointerException naming its id. The root is reached only through getRoot.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.library.utils.kt.AutofitRecyclerView;

public final class ContentAllPagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutofitRecyclerView recyclerViewLibrary;

  private ContentAllPagesBinding(@NonNull RelativeLayout rootView,
      @NonNull AutofitRecyclerView recyclerViewLibrary) {
    this.rootView = rootView;
    this.recyclerViewLibrary = recyclerViewLibrary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAllPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent after inflation, so parent must then
   * be non-null. Otherwise the caller attaches getRoot itself.
   */
  @NonNull
  public static ContentAllPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_all_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAllPagesBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.recycler_view_library;
      AutofitRecyclerView recyclerViewLibrary = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLibrary == null) {
        break missingId;
      }

      // The root is cast only when the instance is built, so a root that is not a RelativeLayout
      // is caught after the lookup, as a ClassCastException.
      return new ContentAllPagesBinding((RelativeLayout) rootView, recyclerViewLibrary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
