/*
 * On any broadcast it shows a toast, marks the main button as visible in the my_sp preferences,
 * and opens Spinwin_MainActivity in a new task.
 */
package com.daltaro.spintowin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Spinwin_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Spin Win App!", Toast.LENGTH_LONG).show();
        // commit writes synchronously, so the flag is stored before the activity that reads it is
        // started.
        context.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putBoolean("btn_visible", true).commit();
        Intent i = new Intent(context, Spinwin_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
