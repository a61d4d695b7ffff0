/*
 * Holds fifteen typed view references for a data-binding layout and passes the binding component,
 * root view and local field count up to ViewDataBinding. The class is abstract: a subclass such as
 * UserLoginBindingImpl finds the views, casts them and calls this constructor once, after which
 * the final fields never change.
 */
package com.garvebex.drama.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class UserLoginBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView bookStoreSoarBookPic;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFacebook;

  @NonNull
  public final ImageView ivGoogle;

  @NonNull
  public final LinearLayout llFacebookFirst;

  @NonNull
  public final LinearLayout llFacebookLast;

  @NonNull
  public final LinearLayout llGoogleLast;

  @NonNull
  public final ConstraintLayout loginFacebook;

  @NonNull
  public final ConstraintLayout loginGoogle;

  @NonNull
  public final FlexboxLayout panelTerm;

  @NonNull
  public final TextView textViewTerm1;

  @NonNull
  public final TextView tvAnd;

  @NonNull
  public final TextView tvFacebookFirst;

  @NonNull
  public final TextView tvTermPrivacy;

  @NonNull
  public final TextView tvTermService;

  public UserLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView bookStoreSoarBookPic, ImageView ivClose, ImageView ivFacebook,
      ImageView ivGoogle, LinearLayout llFacebookFirst, LinearLayout llFacebookLast,
      LinearLayout llGoogleLast, ConstraintLayout loginFacebook, ConstraintLayout loginGoogle,
      FlexboxLayout panelTerm, TextView textViewTerm1, TextView tvAnd, TextView tvFacebookFirst,
      TextView tvTermPrivacy, TextView tvTermService) {
    // The local field count tells ViewDataBinding how many observable fields to track; the shown
    // subclass passes 0 because it observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.bookStoreSoarBookPic = bookStoreSoarBookPic;
    this.ivClose = ivClose;
    this.ivFacebook = ivFacebook;
    this.ivGoogle = ivGoogle;
    this.llFacebookFirst = llFacebookFirst;
    this.llFacebookLast = llFacebookLast;
    this.llGoogleLast = llGoogleLast;
    this.loginFacebook = loginFacebook;
    this.loginGoogle = loginGoogle;
    this.panelTerm = panelTerm;
    this.textViewTerm1 = textViewTerm1;
    this.tvAnd = tvAnd;
    this.tvFacebookFirst = tvFacebookFirst;
    this.tvTermPrivacy = tvTermPrivacy;
    this.tvTermService = tvTermService;
  }
}
