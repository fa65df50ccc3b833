/*
 * A 198 × 66 dp popup with two choices, ringtone and call show, placed to the left of an anchor
 * view. A tap logs a call_show_menu_click event with the choice through MobclickAgent, passes the
 * choice to the listener and closes the popup.
 */
package com.soldaren.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

public class CallShowMenuPopup extends PopupWindow implements View.OnClickListener {

  public CallShowMenuPopup(@NonNull Context context) {
    super();
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.layout_call_show_menu, null);
    view.findViewById(R.id.set_ringtone).setOnClickListener(this);
    view.findViewById(R.id.set_call_show).setOnClickListener(this);
    setContentView(view);
    setWidth(PhoneUtils.dpToPx(198.0F));
    setHeight(PhoneUtils.dpToPx(66.0F));
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setOutsideTouchable(false);
  }

  private Context context;

  public interface CallShowMenuListener {
    void onRingtoneSelected();

    void onCallShowSelected();
  }

  private CallShowMenuListener listener;

  public void setListener(CallShowMenuListener listener) {
    this.listener = listener;
  }

  /**
   * The x offset puts the popup's left edge 208 dp left of the anchor, leaving 10 dp between its
   * 198 dp width and the anchor. The y offset centres it vertically: if dpToPx(66) gives 132 and
   * the anchor is 80 px tall, y is top − 26, so both centres land at top + 40.
   */
  public void showAtAnchor(ViewGroup parent, View anchor) {
    int[] location = new int[2];
    // 获取某个控件相对窗口的位置
    anchor.getLocationInWindow(location);
    this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - PhoneUtils.dpToPx(208.0F), location[1] - (PhoneUtils.dpToPx(66.0F) - anchor.getHeight()) / 2);
  }

  @Override
  public void onClick(View view) {
    // Without a listener nothing is logged or reported; the popup closes after any tap.
    switch (view.getId()) {
      case R.id.set_ringtone:
        if (listener != null) {
          MobclickAgent.onEvent(context, "call_show_menu_click", "ringtone");
          listener.onRingtoneSelected();
        }
        break;
      case R.id.set_call_show:
        if (listener != null) {
          MobclickAgent.onEvent(context, "call_show_menu_click", "callshow");
          listener.onCallShowSelected();
        }
        break;
    }
    dismiss();
  }
}
