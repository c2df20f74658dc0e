/*
 * Confirm handler that deletes every selected image when at least one is selected. It deletes each
 * selected item's file if present, removes the item from the shared adapter, then refreshes the
 * grid and the count labels. The dialog closes either way.
 */
package com.TeldeVio.app_lops;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final ImageGridActivity activity;

  DeleteConfirmListener(ImageGridActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (ImageGridActivity.adapter.getCheckedCount() > 0) {
      // 배열에서 선택된 항목들을 삭제한다.
      for (int i = ImageGridActivity.adapter.getCount()-1; i > -1; i--) {
        // Walking from the last index down means a removal never shifts an item not yet visited:
        // with items 0 to 3 and 1 and 3 selected, 3 goes first, then 1, and index 2 is never
        // skipped.
        if (((ImageItem) ImageGridActivity.adapter.getItem(i)).isSelected()) {
          File file = new File(((ImageItem) ImageGridActivity.adapter.getItem(i)).getPath());
          if (file.exists()) {
            file.delete();
          }
          ImageGridActivity.adapter.removeItem(i);
        }
      }
      ImageGridActivity.adapter.notifyDataSetChanged();
      // 총 화상개수와 선택개수를 보여준다.
      activity.totalCountText.setText(""+ImageGridActivity.adapter.getCount());
      activity.selectedCountText.setText(ImageGridActivity.adapter.getCheckedCount()+" / "+
              ImageGridActivity.adapter.getCount());
    }
    dialog.dismiss();
  }
}
