package com.TeldeVio.app_lops;

import android.app.Activity;
import android.widget.Toast;

public class ExitConfirmer {

    private Toast toast;

    private long lastBackPressTime = 0;
    final MainActivity activity;

    private Activity     activity2;

    public ExitConfirmer(MainActivity act, Activity activity) {
        this.activity = act;
        lastBackPressTime = 0;
        this.activity2 = activity;
    }

    private void showToast() {
        toast = Toast.makeText(activity2, activity.getString(R.string.finish_text), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A first press, or one more than 2000 ms after the last, shows a toast; a second press within
     * 2000 ms finishes the activity.
     */
    public void handleBackPress() {
        // 마지막 단추가 눌리웠던 시간보다 2초이상 지났을때면
        if(System.currentTimeMillis() > lastBackPressTime + 2000)	{
            // 2초내에 단추가 다시 눌리우면 프로그람을 완료한다.
            lastBackPressTime = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always lands here and sets toast
            // before it can be cancelled.
            showToast();
            return;
        }

        // 마지막으로 단추가 눌리운 시간부터 2초안에 다시 눌리우면 프로그람을 완료한다.
        if(System.currentTimeMillis() <= lastBackPressTime + 2000)	{
            activity2.finish();
            toast.cancel();
        }
    }
}
