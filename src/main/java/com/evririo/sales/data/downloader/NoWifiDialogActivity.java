/*
 * Shows a small dialog-styled activity that warns about a large download, taking the size from the
 * launching intent's bytes_total extra. Cancel, continue, back and a touch outside the window each
 * go through onUserAnswer. That method sends one local broadcast carrying ACTION_ON_RESULT and a
 * boolean EXTRA_RESULT, then finishes. The side waiting for the answer must listen for that action
 * on LocalBroadcastManager.
 */
package com.evririo.sales.data.downloader;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evririo.kutils.extention.FilesKt;
import com.evririo.sales.BuildConfig;
import com.evririo.sales.R;

public class NoWifiDialogActivity extends AppCompatActivity {

    public static final String ACTION_ON_RESULT = BuildConfig.APPLICATION_ID + ".wifi_dialog_result";
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are set before super.onCreate and setContentView, so
        // they take effect when the window decor and content are created.
        setTheme(R.style.Theme_AppCompat_Light_Dialog_Alert);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_no_wifi_warning);

        TextView title = findViewById(R.id.dialog_no_wifi_title);

        TextView message = findViewById(R.id.dialog_no_wifi_body);
        TextView cancel = findViewById(R.id.dialog_no_wifi_cancel);
        TextView continueButton = findViewById(R.id.dialog_no_wifi_continue);

        // Defaults to -1 when the extra is absent.
        long totalBytes = getIntent().getLongExtra("bytes_total", -1);
        getIntent().getIntExtra("files_total", -1);

        message.setText(getString(R.string.dialog_large_download_message, FilesKt.toByteDisplayString(totalBytes, -1, 0L)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAnswer(false);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAnswer(true);
            }
        });
    }

    private void setupWindow() {
        // Outside taps must not silently close the dialog. With FLAG_NOT_TOUCH_MODAL and
        // FLAG_WATCH_OUTSIDE_TOUCH they instead arrive as ACTION_OUTSIDE in onTouchEvent, which
        // answers them as a decline.
        this.setFinishOnTouchOutside(false);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().setDimAmount(0.3f);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void onUserAnswer(boolean isContinue) {
        // The broadcast goes out before finish, so the listener gets exactly one answer from each
        // button press.
        Intent result = new Intent(ACTION_ON_RESULT);
        result.putExtra(EXTRA_RESULT, isContinue);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        onUserAnswer(false);
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the outside touch once the decline has been sent.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            onUserAnswer(false);
            return true;
        }
        return super.onTouchEvent(event);
    }

}
