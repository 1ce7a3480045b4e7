/*
 * Binds the reader_search_list_row layout, a LinearLayout row holding a page number and a matched
 * text, into one object with a field per view. The inflate overloads create the row and pass it to
 * bind. bind checks both text children by id and also exposes the root itself as a second field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ReaderSearchListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pageNumber;

  /**
   * The same object as rootView: the root's own id is out of reach of findChildViewById, which
   * searches only children.
   */
  @NonNull
  public final LinearLayout searchListBg;

  @NonNull
  public final TextView searchText;

  private ReaderSearchListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView pageNumber,
      @NonNull LinearLayout searchListBg, @NonNull TextView searchText) {
    this.rootView = rootView;
    this.pageNumber = pageNumber;
    this.searchListBg = searchListBg;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderSearchListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderSearchListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the row view itself is returned. Attaching manually with a null
    // parent would fail at addView.
    View root = inflater.inflate(R.layout.reader_search_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderSearchListRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      // Assigned directly from the root without a lookup or null check. The cast fails unless the
      // root is a LinearLayout.
      LinearLayout searchListBg = (LinearLayout) rootView;

      id = R.id.searchText;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      return new ReaderSearchListRowBinding((LinearLayout) rootView, pageNumber, searchListBg,
          searchText);
    }
    // id still holds pageNumber or searchText, whichever lookup failed, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
