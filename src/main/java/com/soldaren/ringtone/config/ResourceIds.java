/*
 * The app's resource ids under the names the call-show and in-call screens use; each one is the
 * app's own R entry.
 */
package com.soldaren.ringtone.config;

import com.soldaren.duoshow.R;

public final class ResourceIds {
    public static final class Id {
        public static final int ANSWER_BUTTON = R.id.answer_button;
        public static final int REJECT_BUTTON = R.id.reject_button;
        public static final int bounce_button = R.id.bounce_button;
        public static final int call_background = R.id.call_background;
        public static final int call_content = R.id.call_content;
        public static final int caller_avatar = R.id.caller_avatar;
        public static final int close_button = R.id.close_button;
        public static final int incoming_location = R.id.incoming_location;
        public static final int incoming_name = R.id.incoming_name;
        public static final int incoming_number = R.id.incoming_number;
        public static final int top_bar = R.id.top_bar;
    }

    public static final class Layout {
        public static final int SIMPLE_ANSWER = R.layout.simple_answer;
        public static final int phone_call_view = R.layout.phone_call_view;
    }

    public static final class AnimRes {
        public static final int bounce = R.anim.bounce;
        public static final int button_show = R.anim.button_show;
    }

    public static final class DimenRes {
        public static final int answer_button_size = R.dimen.answer_button_size;
        public static final int decline_button_size = R.dimen.decline_button_size;
    }

    public static final class DrawableRes {
        public static final int NOTIFICATION_ICON = R.drawable.notification_icon;
        public static final int notification_icon = R.drawable.notification_icon;
        public static final int answer_button_bg = R.drawable.answer_button_bg;
        public static final int answer_button_icon = R.drawable.answer_button_icon;
        public static final int decline_button_bg = R.drawable.decline_button_bg;
        public static final int decline_button_icon = R.drawable.decline_button_icon;
        public static final int default_avatar = R.drawable.default_avatar;
    }

    public static final class StringRes {
        public static final int NOTIFICATION_TEXT = R.string.call_show_notification_text;
    }

    public static final class StyleableRes {
        public static final int[] CallBounceButton = R.styleable.CallBounceButton;
        public static final int CallBounceButton_answerButtonSize = R.styleable.CallBounceButton_answerButtonSize;
        public static final int CallBounceButton_declineButtonSize = R.styleable.CallBounceButton_declineButtonSize;
        public static final int CallBounceButton_swipeEnabled = R.styleable.CallBounceButton_swipeEnabled;
        public static final int[] ResizingTextView = R.styleable.ResizingTextView;
        public static final int ResizingTextView_minTextSize = R.styleable.ResizingTextView_minTextSize;
    }
}
