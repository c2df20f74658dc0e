package com.TeldeVio.app_lops;

class GridRefreshTask implements Runnable
{
  /**
   * Posted to the grid from ImageGridActivity.onCreate, so it runs after the first layout. Setting
   * GridScrollListener reports an empty visible range before that layout, which builds the first
   * screen without thumbnails; by now the layout has reported the real range, so build it again.
   */
  public void run()
  {
    ImageGridActivity.adapter.notifyDataSetChanged();
  }
}
