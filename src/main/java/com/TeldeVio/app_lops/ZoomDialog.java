/*
 * Untitled dialog built from activity_zoom_dlg that shows either the first_button row (ok and
 * no_show) or the single btnok button, chosen by isCheck. Every button closes the dialog. The
 * no_show button first stores ViewDlg as false in the MyPrefsFile preferences.
 */
package com.TeldeVio.app_lops;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public   class ZoomDialog extends Dialog implements  View.OnClickListener {

	Button okButton,noShowButton;

	LinearLayout firstButtonLayout;
	Button okOnlyButton;
	Context context;
	final MainActivity activity;

	public ZoomDialog(MainActivity act, Context context,Boolean isCheck) {
		super(context);
		this.activity = act;
		this.context=context;


		// The no-title feature must be requested before setContentView, since Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zoom_dlg);


		okButton = (Button) findViewById(R.id.ok);
		noShowButton = (Button) findViewById(R.id.no_show);

		firstButtonLayout = (LinearLayout) findViewById(R.id.first_button);

		okOnlyButton = (Button) findViewById(R.id.btnok);

		okButton.setOnClickListener(this);
		noShowButton.setOnClickListener(this);

		okOnlyButton.setOnClickListener(this);

		// isCheck must not be null, because it is unboxed here. When it is false, the two-button
		// row is hidden and only btnok shows.
		if (!isCheck){
			firstButtonLayout.setVisibility(View.GONE);
			okOnlyButton.setVisibility(View.VISIBLE);

		}

	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btnok: {
				dismiss();
			}
			break;

			case R.id.no_show: {
				// Saves ViewDlg as false in the private MyPrefsFile; commit writes it
				// before the dialog closes.
				SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("ViewDlg", false);
				editor.commit();
				dismiss();
			}
			break;

			// After dismiss, this case falls through to default, which only breaks.
			case R.id.ok:
				dismiss();


			default:
				break;
		}


	}


}
