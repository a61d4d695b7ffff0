/*
 * Exposes a BannerLoopView as the binding's root; getRoot returns rootView, null until assigned.
 */
package com.garvebex.drama.databinding;

import androidx.viewbinding.ViewBinding;

import com.garvebex.drama.view.BannerLoopView;

public final class MainHomeBannerBinding implements ViewBinding {
  public BannerLoopView rootView;

  @Override
  public BannerLoopView getRoot() {
    return rootView;
  }
}
