/*
 * Binds the content_course_toc_description layout, a LinearLayout root with views for a product
 * thumbnail, title, author name, extra info and a WebView of details. Nine children are required,
 * while four (downloadAllContent, rlDescription, view1, view2) are stored nullable and never
 * checked. bind walks the IDs in a fixed order and breaks out to the NullPointerException path
 * only right after a required lookup. The ID reported is therefore always that of a required view.
 * Both inflate overloads inflate without attaching and delegate to bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentCourseTocDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView, taken by a cast rather than a lookup.
   */
  @NonNull
  public final LinearLayout contentAbout;

  /**
   * Null whenever the inflated layout lacks download_all_content, so callers must check it before
   * use.
   */
  @Nullable
  public final Button downloadAllContent;

  @NonNull
  public final ImageView imageviewProductThumbnail;

  @NonNull
  public final LinearLayout llimageLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView productAuthorName;

  @NonNull
  public final TextView productExtraInfo;

  @NonNull
  public final TextView productTitle;

  /**
   * Null when rl_description is absent from the inflated layout.
   */
  @Nullable
  public final RelativeLayout rlDescription;

  @NonNull
  public final RelativeLayout rlProductDetails;

  @NonNull
  public final LinearLayout rlProductDetails1;

  @NonNull
  public final WebView textviewBookDetails;

  /**
   * view1 and view2 are null when their IDs are absent, and bind never rejects them.
   */
  @Nullable
  public final View view1;

  @Nullable
  public final View view2;

  private ContentCourseTocDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentAbout, @Nullable Button downloadAllContent,
      @NonNull ImageView imageviewProductThumbnail, @NonNull LinearLayout llimageLayout,
      @NonNull RelativeLayout mainLayout, @NonNull TextView productAuthorName,
      @NonNull TextView productExtraInfo, @NonNull TextView productTitle,
      @Nullable RelativeLayout rlDescription, @NonNull RelativeLayout rlProductDetails,
      @NonNull LinearLayout rlProductDetails1, @NonNull WebView textviewBookDetails,
      @Nullable View view1, @Nullable View view2) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.downloadAllContent = downloadAllContent;
    this.imageviewProductThumbnail = imageviewProductThumbnail;
    this.llimageLayout = llimageLayout;
    this.mainLayout = mainLayout;
    this.productAuthorName = productAuthorName;
    this.productExtraInfo = productExtraInfo;
    this.productTitle = productTitle;
    this.rlDescription = rlDescription;
    this.rlProductDetails = rlProductDetails;
    this.rlProductDetails1 = rlProductDetails1;
    this.textviewBookDetails = textviewBookDetails;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCourseTocDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, only supplies layout parameters during inflation. Attaching happens through
   * addView afterwards, which requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ContentCourseTocDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_course_toc_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCourseTocDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs first, so a root that is not a LinearLayout throws ClassCastException before
      // any child is looked up.
      LinearLayout contentAbout = (LinearLayout) rootView;

      // Optional: absent in some layout variants
      id = R.id.download_all_content;
      Button downloadAllContent = ViewBindings.findChildViewById(rootView, id);

      // From here on, each required lookup is followed by a null check. For example, if
      // product_title is missing but every earlier required view exists, id holds
      // R.id.product_title when the block is left, and the message names it.
      id = R.id.imageview_product_thumbnail;
      ImageView imageviewProductThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageviewProductThumbnail == null) {
        break missingId;
      }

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

      // Optional: absent in some layout variants
      id = R.id.rl_description;
      RelativeLayout rlDescription = ViewBindings.findChildViewById(rootView, id);

      // id was just set to rl_description, but it is overwritten here before any check. An absent
      // rl_description therefore never reaches the error path.
      id = R.id.rl_product_details;
      RelativeLayout rlProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (rlProductDetails == null) {
        break missingId;
      }

      id = R.id.rl_product_details1;
      LinearLayout rlProductDetails1 = ViewBindings.findChildViewById(rootView, id);
      if (rlProductDetails1 == null) {
        break missingId;
      }

      id = R.id.textview_book_details;
      WebView textviewBookDetails = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookDetails == null) {
        break missingId;
      }

      // Optional: absent in some layout variants
      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);

      // Like view1, view2 is taken as found, possibly null, with no check.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);

      // Four of these arguments may be null; each of the rest was checked to be non-null above.
      return new ContentCourseTocDescriptionBinding((LinearLayout) rootView, contentAbout,
          downloadAllContent, imageviewProductThumbnail, llimageLayout, mainLayout,
          productAuthorName, productExtraInfo, productTitle, rlDescription, rlProductDetails,
          rlProductDetails1, textviewBookDetails, view1, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
