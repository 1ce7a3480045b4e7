/*
 * Binds the dialog_download_next_content_in_course_toc view tree, a ConstraintLayout root with two
 * buttons, four text views, an image, a progress bar, a separator and two ConstraintLayout Group
 * helpers. inflate creates the tree and hands it to bind. bind resolves all eleven views by id in
 * a fixed order and either builds the binding or throws a NullPointerException naming the first
 * missing id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class DialogDownloadNextContentInCourseTocBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView cross;

  /**
   * A ConstraintLayout Group is a helper View whose visibility is applied to every view it
   * references, so one call can show or hide several views at once.
   */
  @NonNull
  public final Group downloadGroup;

  @NonNull
  public final TextView downloadingContent;

  /**
   * Works like downloadGroup; which views each Group references is set in the layout, not here.
   */
  @NonNull
  public final Group downloadingGroup;

  @NonNull
  public final TextView downloadingPercentage;

  @NonNull
  public final ProgressBar downloadingProgressBar;

  /**
   * Typed as plain View, so any widget class with this id satisfies bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  private DialogDownloadNextContentInCourseTocBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDownload, @NonNull TextView content,
      @NonNull ImageView cross, @NonNull Group downloadGroup, @NonNull TextView downloadingContent,
      @NonNull Group downloadingGroup, @NonNull TextView downloadingPercentage,
      @NonNull ProgressBar downloadingProgressBar, @NonNull View separator,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDownload = btnDownload;
    this.content = content;
    this.cross = cross;
    this.downloadGroup = downloadGroup;
    this.downloadingContent = downloadingContent;
    this.downloadingGroup = downloadingGroup;
    this.downloadingPercentage = downloadingPercentage;
    this.downloadingProgressBar = downloadingProgressBar;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadNextContentInCourseTocBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadNextContentInCourseTocBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_download_next_content_in_course_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadNextContentInCourseTocBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The lookups run in constructor-argument order, and the first null ends the block. For
    // example, if btn_cancel resolves but btn_download does not, id holds R.id.btn_download and
    // that name appears in the exception.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.download_group;
      // A Group sits in the hierarchy like any child view, so the same descendant search finds it.
      Group downloadGroup = ViewBindings.findChildViewById(rootView, id);
      if (downloadGroup == null) {
        break missingId;
      }

      id = R.id.downloading_content;
      TextView downloadingContent = ViewBindings.findChildViewById(rootView, id);
      if (downloadingContent == null) {
        break missingId;
      }

      id = R.id.downloading_group;
      Group downloadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (downloadingGroup == null) {
        break missingId;
      }

      id = R.id.downloading_percentage;
      TextView downloadingPercentage = ViewBindings.findChildViewById(rootView, id);
      if (downloadingPercentage == null) {
        break missingId;
      }

      id = R.id.downloading_progress_bar;
      ProgressBar downloadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadingProgressBar == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child has been found.
      return new DialogDownloadNextContentInCourseTocBinding((ConstraintLayout) rootView, btnCancel,
          btnDownload, content, cross, downloadGroup, downloadingContent, downloadingGroup,
          downloadingPercentage, downloadingProgressBar, separator, title);
    }
    // Reached only through a break, so the message names the view that is actually missing, not
    // the last one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
