/*
 * Wires MainActivity's bottom tab bar and continue-reading panel to views found in a source view,
 * and tears that wiring down again. The constructor looks up each required view by id, casts it to
 * the expected widget class and stores it in the activity's fields. It also gives the six tab
 * containers a debouncing click listener that passes the clicked view to the activity's viewClick.
 * Those six views are kept in this object as well, so unbind can detach their listeners. unbind
 * may run only once: it clears the activity's fields and listeners, and a second call throws.
 */
package com.garvebex.drama;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null also serves as the already-unbound flag.
   */
  public MainActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in the
   * activity.
   */
  public View homeView;

  public View foryouView;

  public View shelfView;

  public View categoryView;

  public View signInView;

  public View mineView;

  /**
   * Must run on the UI thread. If a required id is missing from source, the lookup throws, so
   * every view below must exist in the layout; the string argument only names the field in that
   * error.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.fragment_main = Utils.findRequiredViewAsType(source, R.id.fragment_main, "field 'fragment_main'", FrameLayout.class);
    View view;
    // Each clickable tab is fetched once as a plain View and then cast for the activity field, so
    // the same instance receives both the field value and the listener.
    view = Utils.findRequiredView(source, R.id.linearLayout_home, "field 'linearLayout_home' and method 'viewClick'");
    target.linearLayout_home = Utils.castView(view, R.id.linearLayout_home, "field 'linearLayout_home'", LinearLayout.class);
    homeView = view;
    // The debouncing wrapper ignores repeat clicks until it re-enables itself on the main thread,
    // so rapid taps reach viewClick once. All six tabs share this handler and tell themselves
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_home = Utils.findRequiredViewAsType(source, R.id.imageView_home, "field 'imageView_home'", ImageView.class);
    target.textView_home = Utils.findRequiredViewAsType(source, R.id.textView_home, "field 'textView_home'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_foryou, "field 'linearLayout_foryou' and method 'viewClick'");
    target.linearLayout_foryou = Utils.castView(view, R.id.linearLayout_foryou, "field 'linearLayout_foryou'", LinearLayout.class);
    foryouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_foryou = Utils.findRequiredViewAsType(source, R.id.imageView_foryou, "field 'imageView_foryou'", ImageView.class);
    target.textView_foryou = Utils.findRequiredViewAsType(source, R.id.textView_foryou, "field 'textView_foryou'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_shelf, "field 'linearLayout_shelf' and method 'viewClick'");
    target.linearLayout_shelf = Utils.castView(view, R.id.linearLayout_shelf, "field 'linearLayout_shelf'", LinearLayout.class);
    shelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_shelf = Utils.findRequiredViewAsType(source, R.id.imageView_shelf, "field 'imageView_shelf'", ImageView.class);
    target.textView_shelf = Utils.findRequiredViewAsType(source, R.id.textView_shelf, "field 'textView_shelf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_category, "field 'linearLayout_category' and method 'viewClick'");
    target.linearLayout_category = Utils.castView(view, R.id.linearLayout_category, "field 'linearLayout_category'", LinearLayout.class);
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_category = Utils.findRequiredViewAsType(source, R.id.imageView_category, "field 'imageView_category'", ImageView.class);
    target.textView_category = Utils.findRequiredViewAsType(source, R.id.textView_category, "field 'textView_category'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_signIn, "field 'linearLayout_signIn' and method 'viewClick'");
    // This container is stored as found, without the cast and class check that the other tabs get.
    target.linearLayout_signIn = view;
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_signIn = Utils.findRequiredViewAsType(source, R.id.imageView_signIn, "field 'imageView_signIn'", ImageView.class);
    target.textView_signIn = Utils.findRequiredViewAsType(source, R.id.textView_signIn, "field 'textView_signIn'", TextView.class);
    // Looked up without a target class, so no cast check is made for this view.
    target.linearLayout_signIn_hint = Utils.findRequiredView(source, R.id.linearLayout_signIn_hint, "field 'linearLayout_signIn_hint'");
    target.textView_signIn_reward = Utils.findRequiredViewAsType(source, R.id.textView_signIn_reward, "field 'textView_signIn_reward'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_mine, "field 'linearLayout_mine' and method 'viewClick'");
    // The mine tab is checked as a RelativeLayout, unlike the LinearLayout checks of the other
    // tabs, so a different container type in the layout throws here.
    target.linearLayout_mine = Utils.castView(view, R.id.linearLayout_mine, "field 'linearLayout_mine'", RelativeLayout.class);
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imageView_mine = Utils.findRequiredViewAsType(source, R.id.imageView_mine, "field 'imageView_mine'", ImageView.class);
    target.textView_mine = Utils.findRequiredViewAsType(source, R.id.textView_mine, "field 'textView_mine'", TextView.class);
    target.imageViewMsgPoint = Utils.findRequiredViewAsType(source, R.id.imageView_msgPoint, "field 'imageViewMsgPoint'", ImageView.class);
    // The continue-reading panel views get no listeners here, so unbind only nulls them.
    target.continue_read_panel = Utils.findRequiredView(source, R.id.continue_read_panel, "field 'continue_read_panel'");
    target.continue_read_cover = Utils.findRequiredViewAsType(source, R.id.continue_read_cover, "field 'continue_read_cover'", ImageView.class);
    target.continue_read_title = Utils.findRequiredViewAsType(source, R.id.continue_read_title, "field 'continue_read_title'", TextView.class);
    target.continue_read_desc = Utils.findRequiredViewAsType(source, R.id.continue_read_desc, "field 'continue_read_desc'", TextView.class);
    target.continue_read_button = Utils.findRequiredViewAsType(source, R.id.continue_read_button, "field 'continue_read_button'", ImageView.class);
    target.continue_read_close = Utils.findRequiredViewAsType(source, R.id.continue_read_close, "field 'continue_read_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local and nulling it first makes a second call fail fast with
    // IllegalStateException instead of clearing the fields twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every activity field lets the views be released along with the layout, and code
    // that uses them after unbind sees null.
    target.fragment_main = null;
    target.linearLayout_home = null;
    target.imageView_home = null;
    target.textView_home = null;
    target.linearLayout_foryou = null;
    target.imageView_foryou = null;
    target.textView_foryou = null;
    target.linearLayout_shelf = null;
    target.imageView_shelf = null;
    target.textView_shelf = null;
    target.linearLayout_category = null;
    target.imageView_category = null;
    target.textView_category = null;
    target.linearLayout_signIn = null;
    target.imageView_signIn = null;
    target.textView_signIn = null;
    target.linearLayout_signIn_hint = null;
    target.textView_signIn_reward = null;
    target.linearLayout_mine = null;
    target.imageView_mine = null;
    target.textView_mine = null;
    target.imageViewMsgPoint = null;
    target.continue_read_panel = null;
    target.continue_read_cover = null;
    target.continue_read_title = null;
    target.continue_read_desc = null;
    target.continue_read_button = null;
    target.continue_read_close = null;

    // Listeners are removed through the views stored here, not through the activity fields just
    // cleared, and each view reference is dropped afterwards.
    homeView.setOnClickListener(null);
    homeView = null;
    foryouView.setOnClickListener(null);
    foryouView = null;
    shelfView.setOnClickListener(null);
    shelfView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    mineView.setOnClickListener(null);
    mineView = null;
  }
}
