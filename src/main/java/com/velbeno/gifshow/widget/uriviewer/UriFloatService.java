package com.velbeno.gifshow.widget.uriviewer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;

/**
 * A testing aid: while it runs, a small window over every app shows the page URI of the activity
 * on top, refreshed every second.
 */
public class UriFloatService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView uriView;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            Activity top = MainApplication.getTopActivity();
            UriFloatService.this.uriView.setText(top instanceof GifshowActivity
                    ? ((GifshowActivity) top).getUrl() : top == null ? "" : top.getClass().getSimpleName());
            UriFloatService.this.handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.uriView = new TextView(this);
        this.uriView.setBackgroundColor(0xCC000000);
        this.uriView.setTextColor(0xFFFFFFFF);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).addView(this.uriView, params);
        this.handler.post(this.refresh);
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacks(this.refresh);
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).removeView(this.uriView);
        super.onDestroy();
    }
}
