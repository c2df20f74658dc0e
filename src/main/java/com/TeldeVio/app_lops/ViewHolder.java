/*
 * Holds one row's label, thumbnail and check-mark views for reuse through the row's tag.
 */
package com.TeldeVio.app_lops;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView text;
    ImageView image;
    ImageView checkImage;
}
