/*
 * Shows a short toast near the top of the screen with the application context, posting it through
 * a handler so it runs on the calling thread's looper.
 */
package com.welmelor.view;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.welmelor.view.base.BaseApp;

public class Mess {

	public static void show(final String mess){
    try {
      // new Handler() needs a Looper on the calling thread; without one it throws and the catch
      // drops the message.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // A null or empty message shows nothing.
          if (mess!= null && mess.length() > 0) {
            Toast toast = Toast.makeText(BaseApp.getApp().getApplicationContext(), mess, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
          }
        }
      }, 0);
    }catch (Exception e){

    }
	}
}
