/*
 * Builds and shows a modal dialog from an inflated layout. The dialog can have a title, a message
 * with an optional check box or a custom content view, an optional close icon, and up to two
 * buttons laid out in one of two styles. Callers chain Builder setters, each of which stores a
 * value and returns the same Builder, and then call create or show. Nothing stored is read until
 * create runs, so the order of setter calls does not matter. create inflates the layout, shows or
 * hides each region from the stored fields, and wires each click to pass the dialog back to the
 * caller's listener, or to dismiss it when no listener was given.
 */
package app.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.duoshow.R;

/**
 * A Dialog subclass whose constructor only passes the theme on; create() always builds it with
 * R.style.PermissionDialog.
 */
public class PermissionAlertDialog extends Dialog {

    /**
     * create() compares against these values: STYLE_EQUITY shows the equal-width button row with
     * its divider, and STYLE_LIGHT shows the light button row. Any other int runs neither setup,
     * so both rows stay as the layout inflates them.
     */
    public static final int STYLE_EQUITY = 1;
    public static final int STYLE_LIGHT = 2;

    public PermissionAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps every option in fields until create(). Each create() call inflates a fresh view, but
     * every dialog built by the same Builder shares the same listener objects.
     */
    public static class Builder {
        private Context context;
        /**
         * The defaults are equity style, cancellable by the back key and by an outside touch, no
         * close icon, and null texts, which hide the matching views.
         */
        private int style = PermissionAlertDialog.STYLE_EQUITY;
        private String title;
        private CharSequence message;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean showCloseButton = false;
        /**
         * Used only when message is null, so a message always takes the content area instead of
         * this view.
         */
        private View customView;
        private String positiveText;
        private String negativeText;
        /**
         * The check box is shown only together with a message, and only when this text is non-null
         * and non-empty.
         */
        private String checkBoxText;
        private boolean checkBoxChecked;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * The close icon calls this with BUTTON_NEUTRAL; it can be set only through
         * setCloseButton.
         */
        private DialogInterface.OnClickListener cancelListener;
        private CompoundButton.OnCheckedChangeListener checkListener;

        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }


        public Builder setCheckBox(String text, boolean checked, CompoundButton.OnCheckedChangeListener
                listener) {
            checkBoxText = text;
            checkBoxChecked = checked;
            checkListener = listener;
            return this;
        }

        /**
         * Turns the close icon on even when the listener is null, in which case a tap on the icon
         * simply dismisses the dialog.
         */
        public Builder setCloseButton(DialogInterface.OnClickListener onCancelListener) {
            showCloseButton = true;
            cancelListener = onCancelListener;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the resource at once with context.getText and keeps the CharSequence it
            // returns, so any spans in the resource reach the message view.
            this.message = context.getText(message);
            return this;
        }

        /**
         * A null label hides the negative button. A null listener makes the button only dismiss
         * the dialog.
         */
        public Builder setNegativeButton(String 取消, OnClickListener listener) {
            negativeText = 取消;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int botton_text, OnClickListener listener) {
            negativeText = (String) context.getText(botton_text);
            negativeListener = listener;
            return this;
        }

        /**
         * Replaces any earlier listener, so only one dismiss listener is kept; create() attaches
         * it only when it is non-null.
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            dismissListener = onDismissListener;
            return this;
        }

        /**
         * A null label hides the positive button. A null listener makes the button only dismiss
         * the dialog.
         */
        public Builder setPositiveButton(String 开启, OnClickListener listener) {
            positiveText = 开启;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int botton_text, OnClickListener listener) {
            positiveText = (String) context.getText(botton_text);
            positiveListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public PermissionAlertDialog create() {
            // The layout is inflated with a null parent, so the root's XML layout params are not
            // applied. The MATCH_PARENT width and WRAP_CONTENT height passed to addContentView are
            // used instead.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final PermissionAlertDialog dialog = new PermissionAlertDialog(context, R.style
                    .PermissionDialog);
            View dialogView = inflater.inflate(R.layout.dialog_ddalert, null);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Hides the title view when no title was set, so a dialog with only a message has no
            // empty header row.
            TextView tv_title = (TextView) dialogView.findViewById(R.id.name);
            // 先处理title
            if (title != null) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title
                        .setText(title);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // The two checks are independent. Exactly one setup runs for 1 or 2, and neither runs
            // for any other value.
            if (style == STYLE_EQUITY) {
                setupEquityButtons(dialogView, dialog);
            }
            if (style == STYLE_LIGHT) {
                setupLightButtons(dialogView, dialog);
            }

            // 设置关闭按钮
            if (showCloseButton) {
                // The icon keeps its layout visibility unless setCloseButton was called. When a
                // listener is set, the dialog is not dismissed automatically, so the listener has
                // to dismiss it.
                View closeButton = dialogView.findViewById(R.id.close_iv);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            // content holds the layout's message and check box views. The custom-view branch
            // removes them all, so a message and a custom view never appear together.
            LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);
            // 再处理message
            if (message != null) {
                content.setVisibility(View.VISIBLE);
                TextView tv_content = (TextView) dialogView.findViewById(R.id.message);
                tv_content.setText(message);
                // LinkMovementMethod makes clickable spans in the message respond to taps; it only
                // has an effect when message carries spans.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                CheckBox cb_check = (CheckBox) dialogView.findViewById(R.id.check_cb);
                // With null or empty check box text the box is hidden, and its checked state and
                // listener are never applied.
                if (checkBoxText != null && !checkBoxText.equalsIgnoreCase("")) {
                    cb_check.setVisibility(View.VISIBLE);
                    cb_check.setChecked(checkBoxChecked);
                    cb_check.setText(checkBoxText);
                    cb_check.setOnCheckedChangeListener(checkListener);
                } else {
                    cb_check.setVisibility(View.GONE);
                }
            } else if (customView != null) {
                content.setVisibility(View.VISIBLE);
                // Drops the layout's message views before adding the caller's view, so the custom
                // view alone fills the content area.
                content.removeAllViews();
                content.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // 设置监听器
            if (dismissListener != null) {
                // Attached only when set, so any listener the dialog already had is not cleared by
                // a null here.
                dialog.setOnDismissListener(dismissListener);
            }

            // 设置是否可以按返回键取消
            dialog.setCancelable(cancelable);
            // 设置是否可以被周围的阴影区域也可以取消
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            dialog.setContentView(dialogView);
            return dialog;
        }

        /**
         * Shows the equal-width row and divider and hides the light row, then configures
         * positiveButton and negativeButton. Each button is hidden when its text is null, so one
         * or both can be missing.
         */
        private void setupEquityButtons(View dialogView, final PermissionAlertDialog dialog) {
            View 均分按钮渲染布局 = dialogView.findViewById(R.id.equity_button_ll);
            View 分割线 = dialogView.findViewById(R.id.line1);
            View 轻量级按钮渲染布局 = dialogView.findViewById(R.id.light_button_ll);
            均分按钮渲染布局.setVisibility(View.VISIBLE);
            分割线.setVisibility(View.VISIBLE);
            轻量级按钮渲染布局.setVisibility(View.GONE);

            // 设置positive按钮
            if (positiveText != null) {
                ((Button) dialogView.findViewById(R.id.positiveButton)).setText
                        (positiveText);
                // The listener receives the dialog and BUTTON_POSITIVE. When a listener is set,
                // the dialog stays open unless the listener dismisses it.
                dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View
                        .OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                dialogView.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // 设置negative按钮
            if (negativeText != null) {
                ((Button) dialogView.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                // Follows the same rule as the positive button, passing BUTTON_NEGATIVE: either
                // the listener or the dismiss runs, never both.
                dialogView.findViewById(R.id.negativeButton).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (negativeListener != null) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // if no negative button just set the visibility to GONE
                dialogView.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
        }

        /**
         * Counterpart of setupEquityButtons for the light row. It hides the equal-width row and
         * divider and uses the light_ button ids, with the same null-text and null-listener rules.
         */
        private void setupLightButtons(View dialogView, final PermissionAlertDialog dialog) {

            View 均分按钮渲染布局 = dialogView.findViewById(R.id.equity_button_ll);
            View 分割线 = dialogView.findViewById(R.id.line1);
            View 轻量级按钮渲染布局 = dialogView.findViewById(R.id.light_button_ll);
            均分按钮渲染布局.setVisibility(View.GONE);
            分割线.setVisibility(View.GONE);
            轻量级按钮渲染布局.setVisibility(View.VISIBLE);

            // 设置可点击的按钮，最多有两个
            if (positiveText != null) {
                ((Button) dialogView.findViewById(R.id.light_positiveButton)).setText
                        (positiveText);
                dialogView.findViewById(R.id.light_positiveButton).setOnClickListener(new View
                        .OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                dialogView.findViewById(R.id.light_positiveButton).setVisibility(
                        View.GONE);
            }
            // A missing negative text leaves only the light positive button visible. With both
            // texts null, the light row shows no buttons.
            if (negativeText != null) {
                ((Button) dialogView.findViewById(R.id.light_negativeButton)).setText
                        (negativeText);
                dialogView.findViewById(R.id.light_negativeButton).setOnClickListener(new View
                        .OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialogView.findViewById(R.id.light_negativeButton).setVisibility(
                        View.GONE);
            }
        }

        /**
         * Builds a fresh dialog through create() and shows it at once, returning it so the caller
         * can dismiss it or read its state later.
         */
        public PermissionAlertDialog show() {
            PermissionAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
