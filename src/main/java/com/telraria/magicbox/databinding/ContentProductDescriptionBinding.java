/*
 * Inflates and binds the content_product_description layout, then holds one final reference for
 * each view that the rest of the app reads from it. Both inflate overloads create the view tree
 * and pass its root to bind. bind looks up each id under the root. Lookups marked @NonNull must
 * succeed; if one fails, bind stops and throws, naming that id. Lookups marked @Nullable are
 * stored as they come back, so they may be null. The root itself must be a LinearLayout, and it is
 * stored twice: as the private root and as the public contentAbout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.AnimatedDotsView;

public final class ContentProductDescriptionBinding implements ViewBinding {
  /**
   * getRoot returns this view. It is the same object as contentAbout, so changing one, for example
   * hiding it or setting padding, changes the other.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout assignedFrameLayout;

  @NonNull
  public final Button buttonArchive;

  /**
   * bind does not look this view up by id; it is the root view cast to LinearLayout, so it always
   * equals rootView.
   */
  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final RelativeLayout extraInfo;

  @NonNull
  public final FrameLayout frameLayoutProcessingOverlay;

  @NonNull
  public final ImageView imageviewProductThumbnail;

  @NonNull
  public final LinearLayout linearLayoutProductDetails;

  @NonNull
  public final LinearLayout llBookDetails;

  /**
   * bind stores this lookup without a null check, so it is null whenever the inflated tree has no
   * view with this id; check it before use.
   */
  @Nullable
  public final LinearLayout llBookDetailsParent;

  @Nullable
  public final LinearLayout llBookmarkLayout;

  @NonNull
  public final LinearLayout llButtonsLayout;

  @Nullable
  public final LinearLayout llInside;

  @Nullable
  public final LinearLayout llTimeSpentBookmarkLayout;

  @Nullable
  public final LinearLayout llTimeSpentHeighlightsLayout;

  @NonNull
  public final LinearLayout llTimeSpentLayout;

  @Nullable
  public final LinearLayout llTimeSpentNotesLayout;

  @NonNull
  public final LinearLayout llimageLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ToggleButton markAsFavorite;

  @NonNull
  public final Button productActionButton;

  @NonNull
  public final TextView productAuthorName;

  @NonNull
  public final TextView productExtraInfo;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarLayout;

  @NonNull
  public final FrameLayout progressBarLayout2;

  @NonNull
  public final RelativeLayout rlProductDetails;

  @NonNull
  public final LinearLayout rlProductDetails1;

  @NonNull
  public final RelativeLayout rlTimeSpent;

  @NonNull
  public final TextView textAssigned;

  @NonNull
  public final TextView textDescriptionBookmarks;

  @NonNull
  public final TextView textDescriptionHighlights;

  @NonNull
  public final TextView textDescriptionNotes;

  @NonNull
  public final TextView textTimeSpentOnBookTitle;

  @NonNull
  public final TextView textUpdate;

  @NonNull
  public final TextView textViewBookMark;

  @NonNull
  public final TextView textViewButton;

  @NonNull
  public final TextView textViewHighLights;

  @NonNull
  public final TextView textViewNotes;

  @NonNull
  public final TextView textViewProcessingText;

  @NonNull
  public final TextView textViewProductDownloadStatus;

  @NonNull
  public final TextView textViewTimeSpent;

  @NonNull
  public final TextView textviewBookDetails;

  /**
   * The four timeSpent* layouts are looked up separately from the ll_time_spent_* ones and may
   * each be null independently.
   */
  @Nullable
  public final LinearLayout timeSpentBookmarkLayout;

  @Nullable
  public final LinearLayout timeSpentHeighlightsLayout;

  @Nullable
  public final LinearLayout timeSpentLayout;

  @Nullable
  public final LinearLayout timeSpentNotesLayout;

  @NonNull
  public final FrameLayout updateForceOptional;

  @NonNull
  public final FrameLayout updateFrameLayout;

  /**
   * Of the four generic View fields, only view3 is required; view4, view5 and view6 may be null.
   */
  @NonNull
  public final View view3;

  @Nullable
  public final View view4;

  @Nullable
  public final View view5;

  @Nullable
  public final View view6;

  /**
   * An app-specific view type; the lookup's result is cast to AnimatedDotsView when assigned, so a
   * view of another class under this id fails at that cast.
   */
  @NonNull
  public final AnimatedDotsView viewProcessingAnimation;

  private ContentProductDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout assignedFrameLayout, @NonNull Button buttonArchive,
      @NonNull LinearLayout contentAbout, @NonNull RelativeLayout extraInfo,
      @NonNull FrameLayout frameLayoutProcessingOverlay, @NonNull ImageView imageviewProductThumbnail,
      @NonNull LinearLayout linearLayoutProductDetails, @NonNull LinearLayout llBookDetails,
      @Nullable LinearLayout llBookDetailsParent, @Nullable LinearLayout llBookmarkLayout,
      @NonNull LinearLayout llButtonsLayout, @Nullable LinearLayout llInside,
      @Nullable LinearLayout llTimeSpentBookmarkLayout,
      @Nullable LinearLayout llTimeSpentHeighlightsLayout, @NonNull LinearLayout llTimeSpentLayout,
      @Nullable LinearLayout llTimeSpentNotesLayout, @NonNull LinearLayout llimageLayout,
      @NonNull RelativeLayout mainLayout, @NonNull ToggleButton markAsFavorite,
      @NonNull Button productActionButton, @NonNull TextView productAuthorName,
      @NonNull TextView productExtraInfo, @NonNull TextView productTitle,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressBarLayout,
      @NonNull FrameLayout progressBarLayout2, @NonNull RelativeLayout rlProductDetails,
      @NonNull LinearLayout rlProductDetails1, @NonNull RelativeLayout rlTimeSpent,
      @NonNull TextView textAssigned, @NonNull TextView textDescriptionBookmarks,
      @NonNull TextView textDescriptionHighlights, @NonNull TextView textDescriptionNotes,
      @NonNull TextView textTimeSpentOnBookTitle, @NonNull TextView textUpdate,
      @NonNull TextView textViewBookMark, @NonNull TextView textViewButton,
      @NonNull TextView textViewHighLights, @NonNull TextView textViewNotes,
      @NonNull TextView textViewProcessingText, @NonNull TextView textViewProductDownloadStatus,
      @NonNull TextView textViewTimeSpent, @NonNull TextView textviewBookDetails,
      @Nullable LinearLayout timeSpentBookmarkLayout,
      @Nullable LinearLayout timeSpentHeighlightsLayout, @Nullable LinearLayout timeSpentLayout,
      @Nullable LinearLayout timeSpentNotesLayout, @NonNull FrameLayout updateForceOptional,
      @NonNull FrameLayout updateFrameLayout, @NonNull View view3, @Nullable View view4,
      @Nullable View view5, @Nullable View view6, @NonNull AnimatedDotsView viewProcessingAnimation) {
    // Plain field copies; the order has no effect, and nothing is read or altered during
    // construction.
    this.rootView = rootView;
    this.assignedFrameLayout = assignedFrameLayout;
    this.buttonArchive = buttonArchive;
    this.contentAbout = contentAbout;
    this.extraInfo = extraInfo;
    this.frameLayoutProcessingOverlay = frameLayoutProcessingOverlay;
    this.imageviewProductThumbnail = imageviewProductThumbnail;
    this.linearLayoutProductDetails = linearLayoutProductDetails;
    this.llBookDetails = llBookDetails;
    this.llBookDetailsParent = llBookDetailsParent;
    this.llBookmarkLayout = llBookmarkLayout;
    this.llButtonsLayout = llButtonsLayout;
    this.llInside = llInside;
    this.llTimeSpentBookmarkLayout = llTimeSpentBookmarkLayout;
    this.llTimeSpentHeighlightsLayout = llTimeSpentHeighlightsLayout;
    this.llTimeSpentLayout = llTimeSpentLayout;
    this.llTimeSpentNotesLayout = llTimeSpentNotesLayout;
    this.llimageLayout = llimageLayout;
    this.mainLayout = mainLayout;
    this.markAsFavorite = markAsFavorite;
    this.productActionButton = productActionButton;
    this.productAuthorName = productAuthorName;
    this.productExtraInfo = productExtraInfo;
    this.productTitle = productTitle;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.progressBarLayout2 = progressBarLayout2;
    this.rlProductDetails = rlProductDetails;
    this.rlProductDetails1 = rlProductDetails1;
    this.rlTimeSpent = rlTimeSpent;
    this.textAssigned = textAssigned;
    this.textDescriptionBookmarks = textDescriptionBookmarks;
    this.textDescriptionHighlights = textDescriptionHighlights;
    this.textDescriptionNotes = textDescriptionNotes;
    this.textTimeSpentOnBookTitle = textTimeSpentOnBookTitle;
    this.textUpdate = textUpdate;
    this.textViewBookMark = textViewBookMark;
    this.textViewButton = textViewButton;
    this.textViewHighLights = textViewHighLights;
    this.textViewNotes = textViewNotes;
    this.textViewProcessingText = textViewProcessingText;
    this.textViewProductDownloadStatus = textViewProductDownloadStatus;
    this.textViewTimeSpent = textViewTimeSpent;
    this.textviewBookDetails = textviewBookDetails;
    this.timeSpentBookmarkLayout = timeSpentBookmarkLayout;
    this.timeSpentHeighlightsLayout = timeSpentHeighlightsLayout;
    this.timeSpentLayout = timeSpentLayout;
    this.timeSpentNotesLayout = timeSpentNotesLayout;
    this.updateForceOptional = updateForceOptional;
    this.updateFrameLayout = updateFrameLayout;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.viewProcessingAnimation = viewProcessingAnimation;
  }

  /**
   * Implements ViewBinding.getRoot and returns the top of the bound tree; add this view to a
   * container or pass it to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach request, so LayoutInflater cannot create layout params from the
   * root element's XML attributes. A container that later adds the root gives it its own default
   * params.
   */
  @NonNull
  public static ContentProductDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the call at
   * addView throws NullPointerException.
   */
  @NonNull
  public static ContentProductDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater uses parent only to build layout params for the root
    // and does not attach it. Attaching is done below, so the root is added once.
    View root = inflater.inflate(R.layout.content_product_description, parent, false);
    // Adding here rather than in inflate keeps root pointing at the layout's own top view. With
    // attach set to true, inflate returns the parent instead, and bind would then search the wrong
    // tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may still throw if a required id is missing, and the root has already been added to
    // parent by then.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, including a view inflated elsewhere, such as through
   * an include tag. The passed view must be the layout's top LinearLayout.
   */
  @NonNull
  public static ContentProductDescriptionBinding bind(@NonNull View rootView) {
    // Before each lookup it is set to the id being searched, so when a check fails it still holds
    // the failing id for the error message.
    int id;
    // Every failed required check breaks out of this labeled block, skipping the return and
    // reaching the throw below. Only a run where all required views are found reaches the
    // constructor.
    missingId: {
      id = R.id.assigned_frameLayout;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself. The generic result is cast to the declared type on assignment, so a view of
      // the wrong class under this id throws ClassCastException rather than producing a null.
      FrameLayout assignedFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (assignedFrameLayout == null) {
        break missingId;
      }

      id = R.id.button_archive;
      Button buttonArchive = ViewBindings.findChildViewById(rootView, id);
      if (buttonArchive == null) {
        break missingId;
      }

      // The root is cast here, after two lookups. A root that is not a LinearLayout throws
      // ClassCastException only if the first two required ids were found; otherwise the missing-id
      // NullPointerException comes first.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.extra_info;
      RelativeLayout extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.frameLayout_processing_overlay;
      FrameLayout frameLayoutProcessingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProcessingOverlay == null) {
        break missingId;
      }

      id = R.id.imageview_product_thumbnail;
      ImageView imageviewProductThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewProductThumbnail == null) {
        break missingId;
      }

      id = R.id.linearLayout_product_details;
      LinearLayout linearLayoutProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutProductDetails == null) {
        break missingId;
      }

      id = R.id.ll_book_details;
      LinearLayout llBookDetails = ViewBindings.findChildViewById(rootView, id);
      if (llBookDetails == null) {
        break missingId;
      }

      // An optional lookup with no check: a null here is stored, and the search goes on.
      id = R.id.ll_book_details_parent;
      LinearLayout llBookDetailsParent = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_bookmark_layout;
      LinearLayout llBookmarkLayout = ViewBindings.findChildViewById(rootView, id);

      // Required checks and optional lookups are interleaved, in the same order as the
      // constructor's parameters. The first missing required id in that order is the one reported,
      // even if later ones are also missing.
      id = R.id.llButtonsLayout;
      LinearLayout llButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsLayout == null) {
        break missingId;
      }

      // Optional, like ll_book_details_parent and ll_bookmark_layout above.
      id = R.id.ll_inside;
      LinearLayout llInside = ViewBindings.findChildViewById(rootView, id);

      // The three optional time-spent layouts here surround the required ll_time_spent_layout.
      // Their values are stored as found.
      id = R.id.ll_time_spent_bookmark_layout;
      LinearLayout llTimeSpentBookmarkLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_time_spent_heighlights_layout;
      LinearLayout llTimeSpentHeighlightsLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_time_spent_layout;
      LinearLayout llTimeSpentLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTimeSpentLayout == null) {
        break missingId;
      }

      id = R.id.ll_time_spent_notes_layout;
      LinearLayout llTimeSpentNotesLayout = ViewBindings.findChildViewById(rootView, id);

      // The id's name has no underscores, unlike most ids here, so it must be spelled exactly this
      // way in the layout for the lookup to succeed.
      id = R.id.llimageLayout;
      LinearLayout llimageLayout = ViewBindings.findChildViewById(rootView, id);
      if (llimageLayout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.markAsFavorite;
      ToggleButton markAsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (markAsFavorite == null) {
        break missingId;
      }

      id = R.id.product_action_button;
      Button productActionButton = ViewBindings.findChildViewById(rootView, id);
      if (productActionButton == null) {
        break missingId;
      }

      id = R.id.product_author_name;
      TextView productAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (productAuthorName == null) {
        break missingId;
      }

      id = R.id.product_extra_info;
      TextView productExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (productExtraInfo == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // If several views share an id, the lookup returns the first match in its search. Renaming
      // or duplicating ids in the layout can change which view this field holds.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      FrameLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout2;
      FrameLayout progressBarLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout2 == null) {
        break missingId;
      }

      id = R.id.rl_product_details;
      RelativeLayout rlProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (rlProductDetails == null) {
        break missingId;
      }

      // The result is typed LinearLayout even though the name starts with rl; the layout must
      // declare a LinearLayout, or a subclass of it, under this id.
      id = R.id.rl_product_details1;
      LinearLayout rlProductDetails1 = ViewBindings.findChildViewById(rootView, id);
      if (rlProductDetails1 == null) {
        break missingId;
      }

      id = R.id.rl_time_spent;
      RelativeLayout rlTimeSpent = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeSpent == null) {
        break missingId;
      }

      id = R.id.text_assigned;
      TextView textAssigned = ViewBindings.findChildViewById(rootView, id);
      if (textAssigned == null) {
        break missingId;
      }

      id = R.id.text_description_bookmarks;
      TextView textDescriptionBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionBookmarks == null) {
        break missingId;
      }

      id = R.id.text_description_highlights;
      TextView textDescriptionHighlights = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionHighlights == null) {
        break missingId;
      }

      id = R.id.text_description_notes;
      TextView textDescriptionNotes = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionNotes == null) {
        break missingId;
      }

      id = R.id.text_time_spent_on_book_title;
      TextView textTimeSpentOnBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTimeSpentOnBookTitle == null) {
        break missingId;
      }

      id = R.id.text_update;
      TextView textUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdate == null) {
        break missingId;
      }

      id = R.id.textView_bookMark;
      TextView textViewBookMark = ViewBindings.findChildViewById(rootView, id);
      if (textViewBookMark == null) {
        break missingId;
      }

      id = R.id.text_view_button;
      TextView textViewButton = ViewBindings.findChildViewById(rootView, id);
      if (textViewButton == null) {
        break missingId;
      }

      id = R.id.textView_highLights;
      TextView textViewHighLights = ViewBindings.findChildViewById(rootView, id);
      if (textViewHighLights == null) {
        break missingId;
      }

      id = R.id.textView_notes;
      TextView textViewNotes = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotes == null) {
        break missingId;
      }

      id = R.id.textView_processing_text;
      TextView textViewProcessingText = ViewBindings.findChildViewById(rootView, id);
      if (textViewProcessingText == null) {
        break missingId;
      }

      id = R.id.textView_product_download_status;
      TextView textViewProductDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductDownloadStatus == null) {
        break missingId;
      }

      id = R.id.textView_time_spent;
      TextView textViewTimeSpent = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeSpent == null) {
        break missingId;
      }

      id = R.id.textview_book_details;
      TextView textviewBookDetails = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookDetails == null) {
        break missingId;
      }

      // The four timeSpent_* lookups are all optional, so a tree without any of them still binds,
      // with those four fields null.
      id = R.id.timeSpent_bookmark_layout;
      LinearLayout timeSpentBookmarkLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.timeSpent_heighlights_layout;
      LinearLayout timeSpentHeighlightsLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.timeSpent_layout;
      LinearLayout timeSpentLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.timeSpent_notes_layout;
      LinearLayout timeSpentNotesLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.update_force_optional;
      FrameLayout updateForceOptional = ViewBindings.findChildViewById(rootView, id);
      if (updateForceOptional == null) {
        break missingId;
      }

      id = R.id.update_frameLayout;
      FrameLayout updateFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateFrameLayout == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // view4, view5 and view6 are optional, while view3 just above is required; the three may be
      // null independently.
      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);

      // This is the last required check. Passing it means every @NonNull argument in the call
      // below has been found.
      id = R.id.view_processing_animation;
      AnimatedDotsView viewProcessingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (viewProcessingAnimation == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, and rootView_ fills the
      // contentAbout parameter. Both fields therefore hold the same object.
      return new ContentProductDescriptionBinding((LinearLayout) rootView, assignedFrameLayout,
          buttonArchive, rootView_, extraInfo, frameLayoutProcessingOverlay, imageviewProductThumbnail,
          linearLayoutProductDetails, llBookDetails, llBookDetailsParent, llBookmarkLayout,
          llButtonsLayout, llInside, llTimeSpentBookmarkLayout, llTimeSpentHeighlightsLayout,
          llTimeSpentLayout, llTimeSpentNotesLayout, llimageLayout, mainLayout, markAsFavorite,
          productActionButton, productAuthorName, productExtraInfo, productTitle, progressBar,
          progressBarLayout, progressBarLayout2, rlProductDetails, rlProductDetails1, rlTimeSpent,
          textAssigned, textDescriptionBookmarks, textDescriptionHighlights, textDescriptionNotes,
          textTimeSpentOnBookTitle, textUpdate, textViewBookMark, textViewButton, textViewHighLights,
          textViewNotes, textViewProcessingText, textViewProductDownloadStatus, textViewTimeSpent,
          textviewBookDetails, timeSpentBookmarkLayout, timeSpentHeighlightsLayout, timeSpentLayout,
          timeSpentNotesLayout, updateForceOptional, updateFrameLayout, view3, view4, view5, view6,
          viewProcessingAnimation);
    }
    // Reached only through a break. getResourceName turns the int id into a package:type/entry
    // string; for example, a missing view3 gives a message ending in id/view3 after the resource
    // package and a colon.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception: inflate and bind declare nothing, so callers see a runtime crash
    // unless they catch NullPointerException. The message gives the resource name instead of the
    // raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
