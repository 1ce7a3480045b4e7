/*
 * Binds the redeem_code_dialog layout, a ConstraintLayout root with a header, a code input field,
 * an error text and cancel and submit texts, into one object with a typed field per view. The
 * inflate overloads create the root and delegate to bind. bind resolves five required children in
 * a fixed order and throws, naming the first missing id, if any is absent. The input field is
 * typed as the app's own CutCopyPasteEditText, so the layout must declare that exact class under
 * that id.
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
import com.telraria.magicbox.common.util.maskededittext.CutCopyPasteEditText;

public final class RedeemCodeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelRedeemDialog;

  /**
   * Typed as CutCopyPasteEditText rather than a platform class, so callers reach its own methods
   * through this field without a cast.
   */
  @NonNull
  public final CutCopyPasteEditText editTextRedeemDialog;

  @NonNull
  public final TextView errorMessageRedeemDialog;

  @NonNull
  public final TextView headerRedeemDialog;

  @NonNull
  public final TextView submitRedeemDialog;

  private RedeemCodeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelRedeemDialog, @NonNull CutCopyPasteEditText editTextRedeemDialog,
      @NonNull TextView errorMessageRedeemDialog, @NonNull TextView headerRedeemDialog,
      @NonNull TextView submitRedeemDialog) {
    this.rootView = rootView;
    this.cancelRedeemDialog = cancelRedeemDialog;
    this.editTextRedeemDialog = editTextRedeemDialog;
    this.errorMessageRedeemDialog = errorMessageRedeemDialog;
    this.headerRedeemDialog = headerRedeemDialog;
    this.submitRedeemDialog = submitRedeemDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedeemCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedeemCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and, only on request, added to parent afterwards, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.redeem_code_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedeemCodeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup means a break leaves it on the missing view. Order: cancel,
    // editText, error message, header, submit.
    missingId: {
      id = R.id.cancel_redeem_dialog;
      TextView cancelRedeemDialog = ViewBindings.findChildViewById(rootView, id);
      if (cancelRedeemDialog == null) {
        break missingId;
      }

      id = R.id.editText_redeem_dialog;
      // If the view under this id is a plain EditText rather than CutCopyPasteEditText, the
      // generic lookup throws ClassCastException instead of reporting a missing view.
      CutCopyPasteEditText editTextRedeemDialog = ViewBindings.findChildViewById(rootView, id);
      if (editTextRedeemDialog == null) {
        break missingId;
      }

      id = R.id.error_message_redeem_dialog;
      TextView errorMessageRedeemDialog = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageRedeemDialog == null) {
        break missingId;
      }

      id = R.id.header_redeem_dialog;
      TextView headerRedeemDialog = ViewBindings.findChildViewById(rootView, id);
      if (headerRedeemDialog == null) {
        break missingId;
      }

      id = R.id.submit_redeem_dialog;
      TextView submitRedeemDialog = ViewBindings.findChildViewById(rootView, id);
      if (submitRedeemDialog == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException
      // here.
      return new RedeemCodeDialogBinding((ConstraintLayout) rootView, cancelRedeemDialog,
          editTextRedeemDialog, errorMessageRedeemDialog, headerRedeemDialog, submitRedeemDialog);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
