/*
 * Ad listener for the image grid that shows the ad container when an ad loads. When loading fails
 * it hides the container with GONE, so it takes no layout space. Each handler then calls the
 * superclass.
 */
package com.TeldeVio.app_lops;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/* 광고 리스너 */
class GridAdListener extends AdListener
{
  final ImageGridActivity activity;
  final LinearLayout adLayout;

  GridAdListener(ImageGridActivity act, LinearLayout layout)
  {
    this.activity = act;
    this.adLayout = layout;
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    adLayout.setVisibility(View.GONE);
    super.onAdFailedToLoad(errorCode);
  }

  @Override
  public void onAdLoaded()
  {
    adLayout.setVisibility(View.VISIBLE);
    super.onAdLoaded();
  }
}
