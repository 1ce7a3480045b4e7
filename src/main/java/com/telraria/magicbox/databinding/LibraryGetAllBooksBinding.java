/*
 * Wraps the library_get_all_books layout, a ConstraintLayout root with two required TextViews. The
 * inflate methods build the hierarchy and hand it to bind. bind casts the root, then looks up both
 * text views by id and throws a NullPointerException naming the first one missing. Only after that
 * does it call the private constructor.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class LibraryGetAllBooksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns it from the cast root rather than from a child lookup,
   * so both references point to one view.
   */
  @NonNull
  public final ConstraintLayout layoutGetAllBooks;

  @NonNull
  public final TextView textViewBooksCount;

  @NonNull
  public final TextView textViewGetAllBooks;

  private LibraryGetAllBooksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutGetAllBooks, @NonNull TextView textViewBooksCount,
      @NonNull TextView textViewGetAllBooks) {
    this.rootView = rootView;
    this.layoutGetAllBooks = layoutGetAllBooks;
    this.textViewBooksCount = textViewBooksCount;
    this.textViewGetAllBooks = textViewGetAllBooks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryGetAllBooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout parameters during inflation; the root is added by hand when
   * attachToParent is true, and a null parent in that case throws NullPointerException.
   */
  @NonNull
  public static LibraryGetAllBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_get_all_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryGetAllBooksBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException even
      // when both text views exist, and the missing-view message is never built.
      ConstraintLayout layoutGetAllBooks = (ConstraintLayout) rootView;

      id = R.id.text_view_books_count;
      TextView textViewBooksCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewBooksCount == null) {
        break missingId;
      }

      // Order decides the report: when both text views are absent, the exception names
      // text_view_books_count, because it is checked first.
      id = R.id.textView_get_all_books;
      TextView textViewGetAllBooks = ViewBindings.findChildViewById(rootView, id);
      if (textViewGetAllBooks == null) {
        break missingId;
      }

      return new LibraryGetAllBooksBinding((ConstraintLayout) rootView, layoutGetAllBooks,
          textViewBooksCount, textViewGetAllBooks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
