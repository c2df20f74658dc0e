/*
 * Lists the files of one folder in a GridView and shows a banner ad along the bottom. A selection
 * bar lets the user pick several pictures and delete them behind a confirm dialog. onCreate must
 * set grid_act, dirPath and the adapter before reloadImages runs, since that static method reads
 * all three. Other classes reach the grid through the same static fields. The selection bar's
 * visibility is the selection mode, and both count labels are rewritten after each change to the
 * selection or the list.
 */
package com.TeldeVio.app_lops;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gallery of the pictures in the folder passed as "DirPath", newest first. The adapter and the
 * activity are static so the listeners and the viewer can reach the grid.
 */
public class ImageGridActivity extends Activity {
    /**
     * Replaced on each onCreate. GridRefreshTask and other classes reach the grid's data through
     * it.
     */
    static ImageListAdapter adapter;
    static ImageGridActivity grid_act;
    String dirPath;
    View selectBar;
    TextView totalCountText;
    TextView selectedCountText;
    AdView adView;

    /**
     * Re-reads the folder into the adapter, newest first.
     */
    public static void reloadImages() {
        adapter.clear();
        // listFiles returns null when the path isn't a readable directory, and the grid then stays
        // empty.
        File[] files = new File(grid_act.dirPath).listFiles();
        if (files != null) {
            // With files modified one second apart, as GalleryTest writes them, p29 lands at
            // position 0 and p00 last.
            Arrays.sort(files, new FileDateComparator());
            for (File file : files) {
                adapter.add(new ImageItem(file.getAbsolutePath()));
            }
        }
    }

    private void showCounts() {
        // Concatenating with "" passes a String, because setText with a bare int would treat the
        // count as a string resource id.
        totalCountText.setText(""+adapter.getCount());
        // Reads checked / total, for example "2 / 30" after two taps in a folder of 30.
        selectedCountText.setText(adapter.getCheckedCount()+" / "+adapter.getCount());
    }

    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.grid_btn_back:
                finish();
                break;
            case R.id.grid_btn_select:
                // Hiding the selection bar clears the selection.
                if (selectBar.getVisibility() == View.VISIBLE) {
                    selectBar.setVisibility(View.GONE);
                    adapter.setAllChecked(false);
                    // setAllChecked changes only the items, and this redraw makes the cells show
                    // it.
                    adapter.notifyDataSetChanged();
                } else {
                    selectBar.setVisibility(View.VISIBLE);
                }
                showCounts();
                break;
            case R.id.grid_btn_select_all:
                adapter.setAllChecked(true);
                adapter.notifyDataSetChanged();
                showCounts();
                break;
            case R.id.grid_btn_delete:
                // As in the viewer, the negative button carries "yes" and the delete listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.delete_question_text));
                builder.setNegativeButton(getResources().getString(R.string.yes_text), new DeleteConfirmListener(this));
                builder.setPositiveButton(getResources().getString(R.string.no_text), new CancelDialogListener(this));
                builder.show();
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imagegrid);
        // Runs after setContentView because it looks up adlayout1 in the inflated layout.
        setupAdBanner();
        // Set before reloadImages, which reads grid_act.dirPath.
        grid_act = this;
        // The main screen passes the folder path here, ending in "/".
        dirPath = getIntent().getStringExtra("DirPath");
        selectBar = findViewById(R.id.grid_select_bar);
        totalCountText = (TextView)findViewById(R.id.grid_total_count);
        selectedCountText = (TextView)findViewById(R.id.grid_selected_count);

        // reloadImages clears and fills this adapter, so it must exist first.
        adapter = new ImageListAdapter(this, R.layout.grid_item, new ArrayList());
        reloadImages();
        GridView gridView = (GridView)findViewById(R.id.grid_images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setOnScrollListener(new GridScrollListener(this));
        // Runs once the first layout has reported the real visible range (see GridRefreshTask).
        gridView.post(new GridRefreshTask());
    }

    private void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        LinearLayout adl = (LinearLayout) findViewById(R.id.adlayout1);
        adl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adl.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new GridAdListener(this, adl));
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pausing the banner before super and resuming it after super mirrors the activity's
            // own lifecycle order.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The viewer may have removed a picture from the adapter without telling the grid.
        adapter.notifyDataSetChanged();
        // Picks up a count that changed while another activity was in front, such as the viewer
        // removing a picture.
        showCounts();
    }
}
