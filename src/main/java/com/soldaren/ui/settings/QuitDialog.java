/*
 * Asks the user to confirm quitting the app. onCreate inflates the quit layout and wires the
 * buttons: cancel only closes the dialog, and OK calls the app-wide exit and then closes it. The
 * start and stop callbacks write log lines. release closes the dialog only while it is showing, so
 * callers may invoke it at any point.
 */
package com.soldaren.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

public class QuitDialog extends Dialog {
    private static final String TAG = "QuitDialog";
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private ImageView adImage;
    private TextView adHintText;
    private RelativeLayout adView;
    private ImageView adIcon;

    private int style;
    private long lastShownTime;

    private TextView tipsText;

    /**
     * The style goes to the base Dialog as its theme. Views are looked up only in onCreate, so the
     * button fields stay null until the dialog is first shown.
     */
    public QuitDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        setContentView(R.layout.dialog_quit_app);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        tipsText = (TextView) findViewById(R.id.tips);

        adView = (RelativeLayout) findViewById(R.id.ad_view);
        adIcon = (ImageView) findViewById(R.id.ad_icon);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adHintText = (TextView) findViewById(R.id.ad_hint);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(TAG, "quit dialog click cancel");
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss still runs after exitApp returns, so the dialog does not stay on screen
                // while the app shuts down.
                RingDDApp.exitApp();
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        Logger.log(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    public void refresh() {

    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
