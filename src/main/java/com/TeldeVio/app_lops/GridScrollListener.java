/*
 * Tells the shared grid adapter which cells are on screen, and redraws the grid only once
 * scrolling comes to rest.
 */
package com.TeldeVio.app_lops;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener
{
  final ImageGridActivity activity;

  GridScrollListener(ImageGridActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount)
  {
    ImageGridActivity.adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // Fling and touch scrolling do nothing, so refreshes wait for SCROLL_STATE_IDLE rather than
    // running on every scroll frame.
    switch (scrollState) {
      case SCROLL_STATE_IDLE:
        // get updates after scrolling
        ImageGridActivity.adapter.notifyDataSetChanged();
        break;
      case SCROLL_STATE_FLING:
      case SCROLL_STATE_TOUCH_SCROLL:
        break;
    }
  }
}
