/*
 * Blocks re-pasting a remembered text. setTextInClipborad stores the text. When the paste menu
 * item is chosen, onTextContextMenuItem compares the clipboard text with it, ignoring case. On a
 * match it shows a toast and empties the clipboard. It then always hands the item to the default
 * handling, so the empty clipboard is what that handling sees.
 */
package com.soldaren.util.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import app.log.Logger;

public class MyEditText extends EditText {

    private static final String TAG = "MyEditText";

    public MyEditText(Context context) {
        super(context);

    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                // 只判断粘贴功能
                ClipboardManager clipboard = (ClipboardManager) getContext().
                        getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    String pasteString;
                    // Below Honeycomb the clipboard text is never read; the empty string it gets
                    // can never match.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        CharSequence cs = clipboard.getText();
                        if (cs != null) {
                            pasteString = cs.toString();
                        } else {
                            pasteString = "";
                        }
                    } else {
                        pasteString = "";
                    }

                    // 与现有评论相同时清空剪贴板
                    if (pasteString != null && pasteString.length() > 0
                            && pasteString.equalsIgnoreCase(clipboardText)) {
                        ToastUtils.show("不能直接复制粘贴现有评论!");
                        clipboard.setText("");
                    } else {
                        Logger.debug(TAG, "不相同，不作处理！");
                    }
                }
            break;

            default:
            break;
        }

        // Every item, paste included, still goes to the default handling; for a blocked paste this
        // runs after the clipboard was cleared.
        return super.onTextContextMenuItem(id);
    }

    private String clipboardText = "";

    /**
     * Replaces the text that paste is compared with; passing null makes equalsIgnoreCase always
     * false, so nothing is blocked.
     */
    public void setTextInClipborad(String text) {
        clipboardText = text;

    }
}
