/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. Shared parts of the placeholder ads: the main-thread poster, the plain coloured view
 * that stands in for an ad's creative, and the dialog in which full-screen ads are shown.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

final class StandInAds {
    static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    static View placeholderView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }

    /** Shows the placeholder full screen; clicks on it go to onClick, closing goes to onClose. */
    static Dialog showFullScreen(Activity activity, View.OnClickListener onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholderView(activity);
        view.setOnClickListener(onClick);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Base of every placeholder ad: no auction price, bidding reports only kept. */
    abstract static class Base implements TTClientBidding {
        final Map<String, Object> mediaExtraInfo = new HashMap<>();
        Double price;
        Double winPrice;
        String lossReason;

        public Map<String, Object> getMediaExtraInfo() {
            return mediaExtraInfo;
        }

        @Override
        public void setPrice(Double price) {
            this.price = price;
        }

        @Override
        public void win(Double price) {
            this.winPrice = price;
        }

        @Override
        public void loss(Double price, String reason, String winBidder) {
            this.lossReason = reason;
        }

        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }
    }
}
