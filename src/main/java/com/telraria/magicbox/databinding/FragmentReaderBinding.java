/*
 * Holds typed references to the views of the fragment_reader layout, whose root is a
 * RelativeLayout. The references include a MagicBoxWebView, a ProgressBar, two ImageViews, and a
 * set of Buttons, ImageButtons and LinearLayouts. Callers get an instance in one of two ways: from
 * inflate, which builds the layout and hands its root to bind, or by calling bind directly on a
 * tree inflated elsewhere. bind looks up each id once, in a fixed order, and throws at the first
 * id it cannot find. A returned instance therefore has every public reference non-null, and
 * because the fields are final, those references never change afterwards.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;

public final class FragmentReaderBinding implements ViewBinding {
  /**
   * The layout root, kept private and reached only through getRoot. It is the same object that
   * readerRelativeLayout holds.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeTool;

  @NonNull
  public final LinearLayout colorSelector;

  @NonNull
  public final Button drag;

  @NonNull
  public final RelativeLayout drawingTool;

  @NonNull
  public final Button editTool;

  @NonNull
  public final ImageButton eraseAll;

  @NonNull
  public final ImageButton eraseDrag;

  @NonNull
  public final ImageButton erasor;

  @NonNull
  public final LinearLayout erasorSelector;

  @NonNull
  public final ImageButton highlightColor;

  @NonNull
  public final ImageButton highlighter;

  @NonNull
  public final LinearLayout imageViewLinearLayout;

  @NonNull
  public final Button leftPageBookmark;

  @NonNull
  public final Button pageAudioBtnLeft;

  @NonNull
  public final Button pageAudioBtnRight;

  @NonNull
  public final Button pageBookmarkBtnTrans;

  @NonNull
  public final ImageButton pen;

  @NonNull
  public final ProgressBar readerLoader;

  /**
   * Not found by id: bind fills it with the root itself, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final RelativeLayout readerRelativeLayout;

  @NonNull
  public final MagicBoxWebView readerWebView;

  @NonNull
  public final Button rightPageBookmark;

  @NonNull
  public final ImageView screenshotImageView;

  @NonNull
  public final ImageView screenshotImageView2;

  @NonNull
  public final Button selectBlue;

  @NonNull
  public final Button selectGreen;

  @NonNull
  public final Button selectRed;

  @NonNull
  public final LinearLayout selectTools;

  @NonNull
  public final Button selectViolet;

  @NonNull
  public final Button selectYellow;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The constructor only stores them and does no checks of its own.
   */
  private FragmentReaderBinding(@NonNull RelativeLayout rootView, @NonNull Button closeTool,
      @NonNull LinearLayout colorSelector, @NonNull Button drag,
      @NonNull RelativeLayout drawingTool, @NonNull Button editTool, @NonNull ImageButton eraseAll,
      @NonNull ImageButton eraseDrag, @NonNull ImageButton erasor,
      @NonNull LinearLayout erasorSelector, @NonNull ImageButton highlightColor,
      @NonNull ImageButton highlighter, @NonNull LinearLayout imageViewLinearLayout,
      @NonNull Button leftPageBookmark, @NonNull Button pageAudioBtnLeft,
      @NonNull Button pageAudioBtnRight, @NonNull Button pageBookmarkBtnTrans,
      @NonNull ImageButton pen, @NonNull ProgressBar readerLoader,
      @NonNull RelativeLayout readerRelativeLayout, @NonNull MagicBoxWebView readerWebView,
      @NonNull Button rightPageBookmark, @NonNull ImageView screenshotImageView,
      @NonNull ImageView screenshotImageView2, @NonNull Button selectBlue,
      @NonNull Button selectGreen, @NonNull Button selectRed, @NonNull LinearLayout selectTools,
      @NonNull Button selectViolet, @NonNull Button selectYellow) {
    this.rootView = rootView;
    this.closeTool = closeTool;
    this.colorSelector = colorSelector;
    this.drag = drag;
    this.drawingTool = drawingTool;
    this.editTool = editTool;
    this.eraseAll = eraseAll;
    this.eraseDrag = eraseDrag;
    this.erasor = erasor;
    this.erasorSelector = erasorSelector;
    this.highlightColor = highlightColor;
    this.highlighter = highlighter;
    this.imageViewLinearLayout = imageViewLinearLayout;
    this.leftPageBookmark = leftPageBookmark;
    this.pageAudioBtnLeft = pageAudioBtnLeft;
    this.pageAudioBtnRight = pageAudioBtnRight;
    this.pageBookmarkBtnTrans = pageBookmarkBtnTrans;
    this.pen = pen;
    this.readerLoader = readerLoader;
    this.readerRelativeLayout = readerRelativeLayout;
    this.readerWebView = readerWebView;
    this.rightPageBookmark = rightPageBookmark;
    this.screenshotImageView = screenshotImageView;
    this.screenshotImageView2 = screenshotImageView2;
    this.selectBlue = selectBlue;
    this.selectGreen = selectGreen;
    this.selectRed = selectRed;
    this.selectTools = selectTools;
    this.selectViolet = selectViolet;
    this.selectYellow = selectYellow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type to RelativeLayout, so callers need no cast to use
    // layout-specific methods.
    return rootView;
  }

  @NonNull
  public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below. When LayoutInflater
    // attaches, it returns the parent instead of the new root, and bind needs the new root.
    // Passing parent still lets the root take layout params from it.
    View root = inflater.inflate(R.layout.fragment_reader, parent, false);
    // A true attachToParent requires a non-null parent; with null, the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the fresh tree, so a layout that lacks a required view fails here instead of
    // yielding a partial binding.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout containing these ids. Each lookup goes through
   * ViewBindings.findChildViewById, and a view of the wrong class raises ClassCastException at its
   * assignment.
   */
  @NonNull
  public static FragmentReaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Before each lookup, id is set to the id being searched, so after a break it still holds the
    // one that failed. Example: if color_selector is absent, closeTool is found first, id is left
    // at R.id.color_selector, the error names it, and none of the later views are searched.
    missingId: {
      id = R.id.close_tool;
      Button closeTool = ViewBindings.findChildViewById(rootView, id);
      if (closeTool == null) {
        break missingId;
      }

      id = R.id.color_selector;
      LinearLayout colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.drag;
      Button drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.drawing_tool;
      RelativeLayout drawingTool = ViewBindings.findChildViewById(rootView, id);
      if (drawingTool == null) {
        break missingId;
      }

      id = R.id.edit_tool;
      Button editTool = ViewBindings.findChildViewById(rootView, id);
      if (editTool == null) {
        break missingId;
      }

      id = R.id.erase_all;
      ImageButton eraseAll = ViewBindings.findChildViewById(rootView, id);
      if (eraseAll == null) {
        break missingId;
      }

      id = R.id.erase_drag;
      ImageButton eraseDrag = ViewBindings.findChildViewById(rootView, id);
      if (eraseDrag == null) {
        break missingId;
      }

      id = R.id.erasor;
      ImageButton erasor = ViewBindings.findChildViewById(rootView, id);
      if (erasor == null) {
        break missingId;
      }

      id = R.id.erasor_selector;
      LinearLayout erasorSelector = ViewBindings.findChildViewById(rootView, id);
      if (erasorSelector == null) {
        break missingId;
      }

      id = R.id.highlight_color;
      ImageButton highlightColor = ViewBindings.findChildViewById(rootView, id);
      if (highlightColor == null) {
        break missingId;
      }

      id = R.id.highlighter;
      ImageButton highlighter = ViewBindings.findChildViewById(rootView, id);
      if (highlighter == null) {
        break missingId;
      }

      id = R.id.imageViewLinearLayout;
      LinearLayout imageViewLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLinearLayout == null) {
        break missingId;
      }

      id = R.id.leftPageBookmark;
      Button leftPageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (leftPageBookmark == null) {
        break missingId;
      }

      id = R.id.pageAudioBtnLeft;
      Button pageAudioBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (pageAudioBtnLeft == null) {
        break missingId;
      }

      id = R.id.pageAudioBtnRight;
      Button pageAudioBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (pageAudioBtnRight == null) {
        break missingId;
      }

      id = R.id.pageBookmarkBtnTrans;
      Button pageBookmarkBtnTrans = ViewBindings.findChildViewById(rootView, id);
      if (pageBookmarkBtnTrans == null) {
        break missingId;
      }

      id = R.id.pen;
      ImageButton pen = ViewBindings.findChildViewById(rootView, id);
      if (pen == null) {
        break missingId;
      }

      id = R.id.readerLoader;
      ProgressBar readerLoader = ViewBindings.findChildViewById(rootView, id);
      if (readerLoader == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a RelativeLayout throws
      // ClassCastException here, before the ids after this line are checked.
      RelativeLayout readerRelativeLayout = (RelativeLayout) rootView;

      id = R.id.readerWebView;
      MagicBoxWebView readerWebView = ViewBindings.findChildViewById(rootView, id);
      if (readerWebView == null) {
        break missingId;
      }

      id = R.id.rightPageBookmark;
      Button rightPageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (rightPageBookmark == null) {
        break missingId;
      }

      id = R.id.screenshotImageView;
      ImageView screenshotImageView = ViewBindings.findChildViewById(rootView, id);
      if (screenshotImageView == null) {
        break missingId;
      }

      id = R.id.screenshotImageView2;
      ImageView screenshotImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (screenshotImageView2 == null) {
        break missingId;
      }

      id = R.id.select_blue;
      Button selectBlue = ViewBindings.findChildViewById(rootView, id);
      if (selectBlue == null) {
        break missingId;
      }

      id = R.id.select_green;
      Button selectGreen = ViewBindings.findChildViewById(rootView, id);
      if (selectGreen == null) {
        break missingId;
      }

      id = R.id.select_red;
      Button selectRed = ViewBindings.findChildViewById(rootView, id);
      if (selectRed == null) {
        break missingId;
      }

      id = R.id.select_tools;
      LinearLayout selectTools = ViewBindings.findChildViewById(rootView, id);
      if (selectTools == null) {
        break missingId;
      }

      id = R.id.select_violet;
      Button selectViolet = ViewBindings.findChildViewById(rootView, id);
      if (selectViolet == null) {
        break missingId;
      }

      id = R.id.select_yellow;
      Button selectYellow = ViewBindings.findChildViewById(rootView, id);
      if (selectYellow == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor's
      // parameter order, because many neighbours share a type and a swap would still compile.
      return new FragmentReaderBinding((RelativeLayout) rootView, closeTool, colorSelector, drag,
          drawingTool, editTool, eraseAll, eraseDrag, erasor, erasorSelector, highlightColor,
          highlighter, imageViewLinearLayout, leftPageBookmark, pageAudioBtnLeft, pageAudioBtnRight,
          pageBookmarkBtnTrans, pen, readerLoader, readerRelativeLayout, readerWebView,
          rightPageBookmark, screenshotImageView, screenshotImageView2, selectBlue, selectGreen,
          selectRed, selectTools, selectViolet, selectYellow);
    }
    // getResourceName turns the int id into its full resource name, so the message names the view
    // rather than printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, the same exception type a null
    // reference would cause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
