/*
 * Shows a drop-down settings menu over the ring tone activity. The constructor builds two parallel
 * arrays, one of icon resources and one of label resources, chosen by the install channel and the
 * user's VIP state. It hands them to an inner adapter that draws one row per icon. A row click
 * looks up that row's icon resource and switches on it to pick the action, such as clearing the
 * cache through the activity, opening about or feedback screens, toggling continuous play or
 * opening the store page, and then closes the popup. A touch released above the menu area also
 * closes it.
 */
package com.soldaren.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.cailing.CuccMemInfoActivity;
import com.soldaren.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import lib.core.module.manager.UserManager;

public class MenuPopupWindow extends PopupWindow {
    private RingToneMelnodexActivity activity;
    private ListView menuList;
    /**
     * Parallel to menuIconIds: entry i is the text shown next to icon i, so both arrays must keep
     * the same length and order.
     */
    private int[] menuLabelIds;
    /**
     * Icon resource per row; the click listener also uses each value as the action key, so one
     * icon stands for exactly one action.
     */
    private int[] menuIconIds;
    private View contentView;
    private boolean animated;

    public MenuPopupWindow(RingToneMelnodexActivity activity, boolean animated) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.menu, null);

        // set up list
        menuList = (ListView) contentView.findViewById(R.id.menu_list);
        // Both builders read the channel and user state on their own, so their branches must match
        // or the labels shift against the icons.
        menuIconIds = buildMenuIconIds();
        menuLabelIds = buildMenuLabelIds();
        
        MenuAdapter adapter = new MenuAdapter();
        menuList.setAdapter(adapter);
        menuList.setItemsCanFocus(false);
        menuList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        menuList.setOnItemClickListener(itemClickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); 
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
        setFocusable(true);
        if (animated) {
            setAnimationStyle(R.style.menuPopupStyle);
        }
        // Fills the popup with black at alpha 0xb0 (about 69% opaque) behind the menu.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击popwindow以外的区域（主要是popwindow以上的部分），自动关闭
                View menuLayout = contentView.findViewById(R.id.menu_layout);
                // A release whose y lies above the menu layout's top edge dismisses the popup;
                // e.g. with a top of 120, a release at y 50 closes it and a release at y 300 does
                // not.
                int height=menuLayout.getTop();
                int y=(int) event.getY();
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    if (y<height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture, so the later ACTION_UP comes back to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Picks the icon list. A channel name containing the checked substring drops the praise entry,
     * and a user who is VIP with vip type 3 gets the cailing entry before continuous play.
     * Example: another channel and a non-VIP user give five icons: praise, feedback, clear cache,
     * about, continuous play.
     */
    private int[] buildMenuIconIds() {
        int ids[] = null;

        // xiaomi 渠道不显示好评
        boolean isXiaoMi = (AppUtils.getChannel().contains("xiaomi"));
        UserInfo info = UserManager.getInstance().getUserInfo();
        boolean vip = (info.isVip() && info.getVipType() == 3);

        if (isXiaoMi) {
            if (vip) {
                ids = new int[]{R.drawable.icon_menu_feedback, R.drawable.icon_menu_clearcache, R.drawable.icon_menu_aboutinfo,
                        R.drawable.menu_cailing, R.drawable.icon_menu_continuous_play};
            } else {
                ids = new int[]{R.drawable.icon_menu_feedback, R.drawable.icon_menu_clearcache, R.drawable.icon_menu_aboutinfo,
                        R.drawable.icon_menu_continuous_play};
            }
        } else {
            if (vip) {
                ids = new int[]{R.drawable.icon_menu_praise, R.drawable.icon_menu_feedback, R.drawable.icon_menu_clearcache,
                        R.drawable.icon_menu_aboutinfo, R.drawable.menu_cailing, R.drawable.icon_menu_continuous_play};
            } else {
                ids = new int[]{R.drawable.icon_menu_praise, R.drawable.icon_menu_feedback, R.drawable.icon_menu_clearcache,
                        R.drawable.icon_menu_aboutinfo, R.drawable.icon_menu_continuous_play};

            }
        }

        return ids;
    }

    /**
     * Mirrors buildMenuIconIds entry for entry. The last label reflects the continuous-play
     * setting read at this moment, offering to open it when off and to close it when on, so the
     * label stays fixed until a new popup is built.
     */
    private int[]  buildMenuLabelIds() {
        int ids[] = null;
        boolean isXiaoMi = (AppUtils.getChannel().contains("xiaomi"));
        UserInfo info = UserManager.getInstance().getUserInfo();
        boolean vip = (info.isVip() && info.getVipType() == 3);

        if (isXiaoMi) {
            if (vip) {
                ids = new int[] {R.string.menu_feedback, R.string.menu_clean_cache, R.string.menu_about, R.string.menu_cailing,
                        (!AppUtils.isContinuousPlay()) ? R.string.menu_open_continus_play : R.string.menu_close_continus_play};
            } else {
                ids = new int[] {R.string.menu_feedback, R.string.menu_clean_cache, R.string.menu_about,
                        (!AppUtils.isContinuousPlay()) ? R.string.menu_open_continus_play : R.string.menu_close_continus_play};
            }
        } else {
            if (vip) {
                ids = new int[] {R.string.menu_praise, R.string.menu_feedback, R.string.menu_clean_cache,
                        R.string.menu_about, R.string.menu_cailing,
                        (!AppUtils.isContinuousPlay()) ? R.string.menu_open_continus_play : R.string.menu_close_continus_play};
            } else {
                ids = new int[] {R.string.menu_praise, R.string.menu_feedback, R.string.menu_clean_cache,
                        R.string.menu_about,
                        (!AppUtils.isContinuousPlay()) ? R.string.menu_open_continus_play : R.string.menu_close_continus_play};

            }
        }

        return ids;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the icon array are ignored without dismissing, since there is no
            // action to look up.
            if (position >= menuIconIds.length) {
                return;
            }
            int icid = menuIconIds[position];
            Intent intent;
            // The action is keyed on the icon resource rather than the position, so rows stay
            // correct whichever entries the channel and VIP checks removed.
            switch (icid) {
                case R.drawable.icon_menu_clearcache:
                    // 清空缓存
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.hint))
                            .setMessage(R.string.clean_cache_confirm)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                // Cache clearing is left to the activity and runs only on confirm;
                                // cancel just closes the dialog. The popup itself is dismissed
                                // right after the dialog is shown, not after the choice.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.cleanCache();
                                }

                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                    break;

                case R.drawable.icon_menu_aboutinfo:
                    // 关于
                    openAbout();
                    break;

                case R.drawable.icon_menu_continuous_play:
                    // 开启/关闭 连续播放
                    toggleContinuousPlay();
                    break;

                case R.drawable.menu_cailing:
                    intent = new Intent(activity, CuccMemInfoActivity.class);
                    activity.startActivity(intent);
                    break;

                case R.drawable.icon_menu_feedback:
                    intent = new Intent(RingDDApp.getContext(), UserFeedbackActivity.class);
                    activity.startActivity(intent);
                    break;

                case R.drawable.icon_menu_praise:
                    // 好评
                    try {
                        // If no app handles the store VIEW intent, startActivity throws; the catch
                        // logs it and shows a not-found toast instead of crashing.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.ringtone")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity,R.string.not_found_store, Toast.LENGTH_SHORT).show();
                    }

                    break;

                default:

                    break;
            }
            // Every click that reaches here, the default case included, closes the popup; the
            // dialogs and activities started above stay open.
            dismiss();
        }
    };
    private void openAbout() {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Flips the stored continuous-play setting and reports the new state. If it was on, it is
     * turned off, the close prompt shows and a disable analytics event is sent; otherwise the
     * reverse happens.
     */
    private void toggleContinuousPlay() {
        boolean continuousPlayOpen = AppUtils.isContinuousPlay();
        AppUtils.setContinuousPlay(!continuousPlayOpen);
        int prompt = continuousPlayOpen ? R.string.continus_play_close : R.string.continus_play_open;
        Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
        if (continuousPlayOpen) {
            MobclickAgent.onEvent(activity, "CONTINUOUS_PLAY_DISABLE");
        } else {
            MobclickAgent.onEvent(activity, "CONTINUOUS_PLAY_ENABLE");
        }
    }

    /**
     * The row count comes from the icon array. getItem and getItemId both return the position,
     * because rows are drawn straight from the arrays.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuIconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list offers one and inflates a fresh row only
            // when convertView is null; icon and text are reset on every row either way.
            View view = convertView;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.menu_item, parent, false);
            }

            ImageView icon = (ImageView)view.findViewById(R.id.menu_logos);
            TextView label = (TextView)view.findViewById(R.id.menu_item_text);
            icon.setImageResource(menuIconIds[position]);
            label.setText(menuLabelIds[position]);

            return view;
        }
    }
}
