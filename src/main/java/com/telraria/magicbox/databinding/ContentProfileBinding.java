/*
 * Binds the views of the content_profile layout to typed fields, so callers reach them without
 * their own findViewById calls. The inflate overloads inflate the layout and pass the new root to
 * bind. bind looks up thirty-four child views by id in a fixed order and calls the private
 * constructor only after every lookup has succeeded. If any lookup yields null, bind stops at that
 * id and throws with its resource name, so no binding is ever built with a missing view. The root
 * is cast to NestedScrollView, and getRoot returns it.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.CircleImageView;

/**
 * Holds only references to views that belong to the inflated hierarchy. The shown code creates no
 * views of its own and never detaches any.
 */
public final class ContentProfileBinding implements ViewBinding {
  /**
   * Typed NestedScrollView because bind casts the view it receives to that type before
   * constructing. It is exposed only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field is final and set once by the constructor, to a view that bind has already
   * checked for null. Callers can therefore use the fields without null checks.
   */
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView editImageGrades;

  @NonNull
  public final ImageView editImageLanguages;

  @NonNull
  public final ImageView editImageSubjects;

  /**
   * The generic result of findChildViewById is assigned to this type unchecked. If the view with
   * this id is of another class, bind fails with ClassCastException at that lookup.
   */
  @NonNull
  public final TextInputEditText editTextFirstName;

  @NonNull
  public final TextInputEditText editTextLastName;

  /**
   * A ConstraintLayout found by id below the root. It is a separate view from rootView, not the
   * root itself.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final RecyclerView recyclerViewGrades;

  @NonNull
  public final RecyclerView recyclerViewLanguages;

  @NonNull
  public final RecyclerView recyclerViewSubjects;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textChangePassword;

  @NonNull
  public final TextView textGrades;

  @NonNull
  public final TextView textLanguages;

  @NonNull
  public final TextView textSelectedGrades;

  @NonNull
  public final TextView textSelectedLanguages;

  @NonNull
  public final TextView textSelectedSubjects;

  @NonNull
  public final TextView textSubjects;

  @NonNull
  public final TextView textUserEmail;

  @NonNull
  public final TextView textUserName;

  @NonNull
  public final TextView textViewAllowedChar;

  @NonNull
  public final TextView textViewAllowedCharacter;

  @NonNull
  public final TextView textViewFirstName;

  @NonNull
  public final TextView textViewLastName;

  @NonNull
  public final TextView textViewNoGrades;

  @NonNull
  public final TextView textViewNoLanguages;

  @NonNull
  public final TextView textViewNoSubjects;

  @NonNull
  public final View topView;

  /**
   * Must be a CircleImageView in the layout. Otherwise the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final CircleImageView userProfileImage;

  @NonNull
  public final View view1;

  @NonNull
  public final View viewGrades;

  @NonNull
  public final View viewLanguages;

  @NonNull
  public final View viewSubjects;

  @NonNull
  public final View viewUser;

  /**
   * Private, so instances only come from bind. The argument list in bind must follow this
   * parameter order. Swapping two arguments of the same type, such as two TextViews, would still
   * compile but wire the fields to the wrong views.
   */
  private ContentProfileBinding(@NonNull NestedScrollView rootView, @NonNull ImageView arrow,
      @NonNull ImageView editImageGrades, @NonNull ImageView editImageLanguages,
      @NonNull ImageView editImageSubjects, @NonNull TextInputEditText editTextFirstName,
      @NonNull TextInputEditText editTextLastName, @NonNull ConstraintLayout layout,
      @NonNull RecyclerView recyclerViewGrades, @NonNull RecyclerView recyclerViewLanguages,
      @NonNull RecyclerView recyclerViewSubjects, @NonNull View separator,
      @NonNull TextView textChangePassword, @NonNull TextView textGrades,
      @NonNull TextView textLanguages, @NonNull TextView textSelectedGrades,
      @NonNull TextView textSelectedLanguages, @NonNull TextView textSelectedSubjects,
      @NonNull TextView textSubjects, @NonNull TextView textUserEmail,
      @NonNull TextView textUserName, @NonNull TextView textViewAllowedChar,
      @NonNull TextView textViewAllowedCharacter, @NonNull TextView textViewFirstName,
      @NonNull TextView textViewLastName, @NonNull TextView textViewNoGrades,
      @NonNull TextView textViewNoLanguages, @NonNull TextView textViewNoSubjects,
      @NonNull View topView, @NonNull CircleImageView userProfileImage, @NonNull View view1,
      @NonNull View viewGrades, @NonNull View viewLanguages, @NonNull View viewSubjects,
      @NonNull View viewUser) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.editImageGrades = editImageGrades;
    this.editImageLanguages = editImageLanguages;
    this.editImageSubjects = editImageSubjects;
    this.editTextFirstName = editTextFirstName;
    this.editTextLastName = editTextLastName;
    this.layout = layout;
    this.recyclerViewGrades = recyclerViewGrades;
    this.recyclerViewLanguages = recyclerViewLanguages;
    this.recyclerViewSubjects = recyclerViewSubjects;
    this.separator = separator;
    this.textChangePassword = textChangePassword;
    this.textGrades = textGrades;
    this.textLanguages = textLanguages;
    this.textSelectedGrades = textSelectedGrades;
    this.textSelectedLanguages = textSelectedLanguages;
    this.textSelectedSubjects = textSelectedSubjects;
    this.textSubjects = textSubjects;
    this.textUserEmail = textUserEmail;
    this.textUserName = textUserName;
    this.textViewAllowedChar = textViewAllowedChar;
    this.textViewAllowedCharacter = textViewAllowedCharacter;
    this.textViewFirstName = textViewFirstName;
    this.textViewLastName = textViewLastName;
    this.textViewNoGrades = textViewNoGrades;
    this.textViewNoLanguages = textViewNoLanguages;
    this.textViewNoSubjects = textViewNoSubjects;
    this.topView = topView;
    this.userProfileImage = userProfileImage;
    this.view1 = view1;
    this.viewGrades = viewGrades;
    this.viewLanguages = viewLanguages;
    this.viewSubjects = viewSubjects;
    this.viewUser = viewUser;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root therefore gets no LayoutParams
   * generated from a parent.
   */
  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater only so it can build LayoutParams suited to the
   * parent's type. Attaching is done separately below.
   */
  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. With true, LayoutInflater.inflate would return the parent
    // instead of the inflated root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.content_profile, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a required view is missing, the root is already in parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Requires rootView to be a NestedScrollView that contains all thirty-four ids below it. Each
   * lookup is a separate tree search, run in the order written.
   */
  @NonNull
  public static ContentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing child view can be reported by name.
    int id;
    // Breaking out of this labeled block leaves id set to the lookup that failed. On success, the
    // return inside the block means control never reaches the throw. Example: if arrow is found
    // but edit_image_grades is absent, id holds R.id.edit_image_grades at the break, and the
    // message names that resource.
    missingId: {
      id = R.id.arrow;
      // A null result means no view under rootView has this id, and the search ends here. The
      // views after it are never looked up.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.edit_image_grades;
      ImageView editImageGrades = ViewBindings.findChildViewById(rootView, id);
      if (editImageGrades == null) {
        break missingId;
      }

      id = R.id.edit_image_languages;
      ImageView editImageLanguages = ViewBindings.findChildViewById(rootView, id);
      if (editImageLanguages == null) {
        break missingId;
      }

      id = R.id.edit_image_subjects;
      ImageView editImageSubjects = ViewBindings.findChildViewById(rootView, id);
      if (editImageSubjects == null) {
        break missingId;
      }

      id = R.id.editText_first_name;
      TextInputEditText editTextFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editTextFirstName == null) {
        break missingId;
      }

      id = R.id.editText_last_name;
      TextInputEditText editTextLastName = ViewBindings.findChildViewById(rootView, id);
      if (editTextLastName == null) {
        break missingId;
      }

      // The ConstraintLayout is found like any other child. Nothing here treats it as the root.
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.recycler_view_grades;
      RecyclerView recyclerViewGrades = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGrades == null) {
        break missingId;
      }

      id = R.id.recycler_view_languages;
      RecyclerView recyclerViewLanguages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLanguages == null) {
        break missingId;
      }

      id = R.id.recycler_view_subjects;
      RecyclerView recyclerViewSubjects = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSubjects == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text_change_password;
      TextView textChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (textChangePassword == null) {
        break missingId;
      }

      id = R.id.text_grades;
      TextView textGrades = ViewBindings.findChildViewById(rootView, id);
      if (textGrades == null) {
        break missingId;
      }

      id = R.id.text_languages;
      TextView textLanguages = ViewBindings.findChildViewById(rootView, id);
      if (textLanguages == null) {
        break missingId;
      }

      id = R.id.text_selected_grades;
      TextView textSelectedGrades = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedGrades == null) {
        break missingId;
      }

      id = R.id.text_selected_languages;
      TextView textSelectedLanguages = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedLanguages == null) {
        break missingId;
      }

      id = R.id.text_selected_subjects;
      TextView textSelectedSubjects = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedSubjects == null) {
        break missingId;
      }

      id = R.id.text_subjects;
      TextView textSubjects = ViewBindings.findChildViewById(rootView, id);
      if (textSubjects == null) {
        break missingId;
      }

      id = R.id.text_user_email;
      TextView textUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (textUserEmail == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      TextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.textView_allowed_char;
      TextView textViewAllowedChar = ViewBindings.findChildViewById(rootView, id);
      if (textViewAllowedChar == null) {
        break missingId;
      }

      id = R.id.textView_allowed_character;
      TextView textViewAllowedCharacter = ViewBindings.findChildViewById(rootView, id);
      if (textViewAllowedCharacter == null) {
        break missingId;
      }

      id = R.id.textView_first_name;
      TextView textViewFirstName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFirstName == null) {
        break missingId;
      }

      id = R.id.textView_last_name;
      TextView textViewLastName = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastName == null) {
        break missingId;
      }

      id = R.id.textView_no_grades;
      TextView textViewNoGrades = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoGrades == null) {
        break missingId;
      }

      id = R.id.textView_no_languages;
      TextView textViewNoLanguages = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoLanguages == null) {
        break missingId;
      }

      id = R.id.textView_no_subjects;
      TextView textViewNoSubjects = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoSubjects == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.user_profile_image;
      CircleImageView userProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImage == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_grades;
      View viewGrades = ViewBindings.findChildViewById(rootView, id);
      if (viewGrades == null) {
        break missingId;
      }

      id = R.id.view_languages;
      View viewLanguages = ViewBindings.findChildViewById(rootView, id);
      if (viewLanguages == null) {
        break missingId;
      }

      id = R.id.view_subjects;
      View viewSubjects = ViewBindings.findChildViewById(rootView, id);
      if (viewSubjects == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all thirty-four views were found.
      id = R.id.view_user;
      View viewUser = ViewBindings.findChildViewById(rootView, id);
      if (viewUser == null) {
        break missingId;
      }

      // The cast of the root happens only here, after every lookup. A root of another type throws
      // ClassCastException rather than the missing-view error.
      return new ContentProfileBinding((NestedScrollView) rootView, arrow, editImageGrades,
          editImageLanguages, editImageSubjects, editTextFirstName, editTextLastName, layout,
          recyclerViewGrades, recyclerViewLanguages, recyclerViewSubjects, separator,
          textChangePassword, textGrades, textLanguages, textSelectedGrades, textSelectedLanguages,
          textSelectedSubjects, textSubjects, textUserEmail, textUserName, textViewAllowedChar,
          textViewAllowedCharacter, textViewFirstName, textViewLastName, textViewNoGrades,
          textViewNoLanguages, textViewNoSubjects, topView, userProfileImage, view1, viewGrades,
          viewLanguages, viewSubjects, viewUser);
    }
    // Turns the numeric id into its "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported. Adding that view back may reveal the next missing one
    // on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
