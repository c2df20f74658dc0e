/*
 * Tap handler for grid cells with two modes set by the selection bar's visibility. While the bar
 * shows, a tap toggles the item's selected flag and updates the count label; otherwise the image
 * opens in ImageViewActivity.
 */
package com.TeldeVio.app_lops;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 항목 선택 리스너
class GridItemClickListener implements AdapterView.OnItemClickListener
{

  final ImageGridActivity activity;

  GridItemClickListener(ImageGridActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    if (activity.selectBar.getVisibility() == View.VISIBLE) {
      // 선택바가 보일 때면 선택여부를 뒤집는다.
      if (((ImageItem) ImageGridActivity.adapter.getItem(position)).isSelected()) {
        ((ImageItem) ImageGridActivity.adapter.getItem(position)).setSelected(false);
      } else {
        ((ImageItem) ImageGridActivity.adapter.getItem(position)).setSelected(true);
      }

      ImageGridActivity.adapter.notifyDataSetChanged();
      // 선택개수를 보여준다.
      activity.selectedCountText.setText(ImageGridActivity.adapter.getCheckedCount()+" / "+
              ImageGridActivity.adapter.getCount());
    } else {
      // 화상을 크게 볼 수 있는 액티비티를 띄워준다.
      try {
        // The intent is started from the static grid_act with FLAG_ACTIVITY_NEW_TASK. It carries
        // the image path and grid position under image_Path and image_position, names the
        // receiving activity must read exactly.
        Intent intent = new Intent(ImageGridActivity.grid_act, ImageViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image_Path", ((ImageItem) ImageGridActivity.adapter.getItem(position)).getPath());
        intent.putExtra("image_position", position);
        ImageGridActivity.grid_act.startActivity(intent);
      } catch (Exception e) {
        // A launch failure is only printed, so the tap then has no visible effect.
        System.out.println(e.getMessage());
      }
    }

  }
}
