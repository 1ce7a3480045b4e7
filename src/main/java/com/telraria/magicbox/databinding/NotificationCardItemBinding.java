/*
 * Holds typed references to the views of one notification_card_item, including a card, a book
 * image, a content-type icon, a nested layout and seven text views for the message, date, time,
 * read state and content-type details. The inflate overloads build the layout and delegate to
 * bind, and bind also accepts a root that was inflated elsewhere. bind resolves the eleven
 * children in declaration order, stopping at the first one it cannot find. A missing child
 * produces a NullPointerException carrying the full resource name of its id, and the constructor
 * runs only once all children are present. The root LinearLayout is kept separately and returned
 * by getRoot.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class NotificationCardItemBinding implements ViewBinding {
  /**
   * The outer LinearLayout that getRoot returns. The card view is looked up as a separate child,
   * not taken from the root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child of the root found by its own id, so the card is a distinct view from rootView.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageViewBook;

  @NonNull
  public final ImageView imageViewContentTypeIcon;

  @NonNull
  public final LinearLayout llOtherContentType;

  @NonNull
  public final TextView textviewNotificationBookContentType;

  @NonNull
  public final TextView textviewNotificationContentType;

  @NonNull
  public final TextView textviewNotificationContentTypedata;

  @NonNull
  public final TextView textviewNotificationDate;

  @NonNull
  public final TextView textviewNotificationMessage;

  @NonNull
  public final TextView textviewNotificationRead;

  @NonNull
  public final TextView textviewNotificationTime;

  /**
   * Fields are final and set only here, so a binding's references never change after bind returns.
   */
  private NotificationCardItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView imageViewBook, @NonNull ImageView imageViewContentTypeIcon,
      @NonNull LinearLayout llOtherContentType,
      @NonNull TextView textviewNotificationBookContentType,
      @NonNull TextView textviewNotificationContentType,
      @NonNull TextView textviewNotificationContentTypedata,
      @NonNull TextView textviewNotificationDate, @NonNull TextView textviewNotificationMessage,
      @NonNull TextView textviewNotificationRead, @NonNull TextView textviewNotificationTime) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageViewBook = imageViewBook;
    this.imageViewContentTypeIcon = imageViewContentTypeIcon;
    this.llOtherContentType = llOtherContentType;
    this.textviewNotificationBookContentType = textviewNotificationBookContentType;
    this.textviewNotificationContentType = textviewNotificationContentType;
    this.textviewNotificationContentTypedata = textviewNotificationContentTypedata;
    this.textviewNotificationDate = textviewNotificationDate;
    this.textviewNotificationMessage = textviewNotificationMessage;
    this.textviewNotificationRead = textviewNotificationRead;
    this.textviewNotificationTime = textviewNotificationTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the new view is left unattached, and the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the inflater returns the item root rather than the parent, which
    // bind needs. The flag is honoured by addView below, which requires a non-null parent when it
    // is true.
    View root = inflater.inflate(R.layout.notification_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCardItemBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // Lookups run in declaration order. Setting id before each search means a break leaves the id
    // of the first absent view, and no later views are searched.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageViewBook;
      ImageView imageViewBook = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBook == null) {
        break missingId;
      }

      id = R.id.imageViewContentTypeIcon;
      ImageView imageViewContentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContentTypeIcon == null) {
        break missingId;
      }

      // Found like the other children and, like them, required, so an absent ll_OtherContentType
      // stops binding here.
      id = R.id.ll_OtherContentType;
      LinearLayout llOtherContentType = ViewBindings.findChildViewById(rootView, id);
      if (llOtherContentType == null) {
        break missingId;
      }

      id = R.id.textviewNotificationBookContentType;
      // The generic lookup is cast to TextView on assignment. A view with this id but another
      // class throws ClassCastException instead of reaching the missing-id error.
      TextView textviewNotificationBookContentType = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationBookContentType == null) {
        break missingId;
      }

      id = R.id.textviewNotificationContentType;
      TextView textviewNotificationContentType = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationContentType == null) {
        break missingId;
      }

      id = R.id.textviewNotificationContentTypedata;
      TextView textviewNotificationContentTypedata = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationContentTypedata == null) {
        break missingId;
      }

      id = R.id.textviewNotificationDate;
      TextView textviewNotificationDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationDate == null) {
        break missingId;
      }

      id = R.id.textviewNotificationMessage;
      TextView textviewNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationMessage == null) {
        break missingId;
      }

      id = R.id.textviewNotificationRead;
      TextView textviewNotificationRead = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationRead == null) {
        break missingId;
      }

      id = R.id.textviewNotificationTime;
      TextView textviewNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewNotificationTime == null) {
        break missingId;
      }

      // Reached only when all eleven lookups return non-null. The cast then requires the root to
      // be a LinearLayout.
      return new NotificationCardItemBinding((LinearLayout) rootView, cardView, imageViewBook,
          imageViewContentTypeIcon, llOtherContentType, textviewNotificationBookContentType,
          textviewNotificationContentType, textviewNotificationContentTypedata,
          textviewNotificationDate, textviewNotificationMessage, textviewNotificationRead,
          textviewNotificationTime);
    }
    // For example, if textviewNotificationRead is absent, the first nine lookups succeed, id is
    // R.id.textviewNotificationRead, and the message ends in ":id/textviewNotificationRead".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
