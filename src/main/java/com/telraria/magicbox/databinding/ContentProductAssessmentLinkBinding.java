/*
 * Binds the content_product_assessment_link layout, whose ConstraintLayout root holds a WebView
 * and two included sub-layouts. bind finds each include's root by id and passes it to that
 * include's own binding class. The fields for the includes therefore hold nested bindings rather
 * than views. The root view doubles as contentAbout. A missing view at this level ends in a
 * NullPointerException naming its id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentProductAssessmentLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the include's root view; the views inside that include are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy;

  @NonNull
  public final ConstraintLayout contentAbout;

  /**
   * Also a nested binding, built the same way from the root view found under
   * product_assessment_link_dialog.
   */
  @NonNull
  public final ProductAssessmentLinkDialogBinding productAssessmentLinkDialog;

  @NonNull
  public final WebView webViewContentNotesLink;

  private ContentProductAssessmentLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy,
      @NonNull ConstraintLayout contentAbout,
      @NonNull ProductAssessmentLinkDialogBinding productAssessmentLinkDialog,
      @NonNull WebView webViewContentNotesLink) {
    this.rootView = rootView;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.contentAbout = contentAbout;
    this.productAssessmentLinkDialog = productAssessmentLinkDialog;
    this.webViewContentNotesLink = webViewContentNotesLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProductAssessmentLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProductAssessmentLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_product_assessment_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProductAssessmentLinkBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.bottom_navigation_for_folder_hierarchy;
      // Looked up as a plain View because only the include's root is needed; the nested binding's
      // bind receives it as a View.
      View bottomNavigationForFolderHierarchy = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationForFolderHierarchy == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind leaves this method at once, before
      // product_assessment_link_dialog and the WebView are looked up.
      BottomNavigationForFolderHierarchyBinding binding_bottomNavigationForFolderHierarchy = BottomNavigationForFolderHierarchyBinding.bind(bottomNavigationForFolderHierarchy);

      // Taken from the root itself rather than looked up, so it cannot be the missing view; the
      // cast requires the root to be a ConstraintLayout.
      ConstraintLayout contentAbout = (ConstraintLayout) rootView;

      id = R.id.product_assessment_link_dialog;
      View productAssessmentLinkDialog = ViewBindings.findChildViewById(rootView, id);
      if (productAssessmentLinkDialog == null) {
        break missingId;
      }
      // Bound only after its root view was found, so the nested bind never receives null; as
      // above, its exceptions propagate before the WebView check.
      ProductAssessmentLinkDialogBinding binding_productAssessmentLinkDialog = ProductAssessmentLinkDialogBinding.bind(productAssessmentLinkDialog);

      // The last lookup, so a missing WebView is reported only when both includes were found and
      // bound without error.
      id = R.id.webView_contentNotes_link;
      WebView webViewContentNotesLink = ViewBindings.findChildViewById(rootView, id);
      if (webViewContentNotesLink == null) {
        break missingId;
      }

      // The nested bindings, not their root views, are stored, so callers reach included views as,
      // for example, productAssessmentLinkDialog.getRoot() or that binding's own fields.
      return new ContentProductAssessmentLinkBinding((ConstraintLayout) rootView,
          binding_bottomNavigationForFolderHierarchy, contentAbout,
          binding_productAssessmentLinkDialog, webViewContentNotesLink);
    }
    // id names whichever of this method's three lookups failed first; a view missing inside an
    // include never reaches this point, since the nested bind handles it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
