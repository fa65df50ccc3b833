/*
 * Lets the user choose where a ring is applied: incoming call, message, alarm or a single contact.
 * onCreate builds a list of RingTypeItem rows whose checked flags are the state the OK button
 * reads. The adapter draws these rows, and its checkbox listener copies each toggle back into the
 * list, asking for a SIM card when the call or message row becomes checked. Tapping a row flips
 * its checkbox, while the contact row opens a contact ring screen instead. OK folds the checked
 * rows into a bit flag for RingtoneSetter, and onStart and onStop tell PlayerService that a dialog
 * is on screen.
 */
package com.soldaren.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AppUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.StringUtils;
import com.soldaren.util.GioneeRingtoneUtil;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

import java.util.ArrayList;

public class SetRingDialog extends Dialog {
    private static final String TAG = "SetRingDialog";
    private Context context;
    private Button cancelButton;
    private Button okButton;
    private RingData ringData;
    private String listId;
    private String extra;
    private ListView actionList;
    private RingTypeAdapter adapter;
    /**
     * Filled in onCreate in a fixed order (call, message, alarm, contact). The OK handler and the
     * SIM logic read positions 0 to 2 by index, so reordering the rows changes which bits are set.
     */
    private ArrayList<RingTypeItem> ringItems;
    private enum RingType{
        ring,	// 来电铃声
        sms,	// 短信铃声
        alarm,	// 闹钟铃声
        contact,// 联系人铃声
        cailing	// 彩铃
    }

    /**
     * One row's model: checked is the stored selection, written by the checkbox listener and read
     * by the OK button.
     */
    private class RingTypeItem {
        private RingType type;
        private String label;
        private boolean checked;
        private int iconRes;

        RingTypeItem(RingType type, String label, boolean checked, int iconRes) {
            this.type = type;
            this.label = label;
            this.checked = checked;
            this.iconRes = iconRes;
        }
    }

    private class RingTypeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return ringItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ringItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listitem_set_ring, parent, false);
            }

            TextView label = (TextView) view.findViewById(R.id.ringtype_desc);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView icon = (ImageView) view.findViewById(R.id.ringtype_icon);
            View divider = view.findViewById(R.id.divider);


            // The else branch is needed because a recycled view may come from the last row with
            // its divider hidden.
            if (position == ringItems.size() - 1) {
                // 最后一行不显示分割线
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The listener is attached before setChecked below, so rebinding a recycled row fires
            // it with the stored value. That value equals the item's checked flag, so no prompt
            // opens and nothing changes.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // 如果点击彩铃，则需要显示弹窗
                    if (ringItems.get(position).type == RingType.cailing) {
                        if (checked && !ringItems.get(position).checked) {
                            showBuyConfirm();
                        }
                    }

                    // 只有来电和短信可以选择sim1、sim2
                    if (position == 1 || position == 0) {
                        if (checked && !ringItems.get(position).checked) {
                            chooseSimCard(position);
                        }
                    }

                    // 记录勾选状态
                    ringItems.get(position).checked = checked;
                }
            });

            // 设置checkbox背景
            if (ringItems.get(position).type == RingType.contact) {
                checkbox.setBackgroundResource(R.drawable.btn_right_arrow);
            } else {
                checkbox.setBackgroundResource(R.drawable.checkbox_bk);
            }
            
            if (ringItems.get(position).checked) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }

            // 设置label
            if (ringItems.get(position).type == RingType.cailing) {
                // 彩铃文字后附加一个图标
                label.setText(Html.fromHtml(ringItems.get(position).label + " <img src=\"2131231346\" align='center'/>",
                        imageGetter, null));
            } else {
                label.setText(ringItems.get(position).label);
            }
            

            //设置图标
            icon.setImageResource(ringItems.get(position).iconRes);

            return view;
        }

        /**
         * Treats an img tag's source as a numeric drawable resource id and scales the drawable to
         * 70% of its natural size; e.g. a 40 by 20 drawable gets bounds of 28 by 14.
         */
        Html.ImageGetter imageGetter = new Html.ImageGetter()
        {
            public Drawable getDrawable(String source)
            {
                Drawable drawable = null;
                int resId = 0;
                try
                {
                    resId = Integer.parseInt(source);
                }
                catch (NumberFormatException  e)
                { 
                    e.printStackTrace();
                }
                drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.7), 
                        (int)(drawable.getIntrinsicHeight() * 0.7));
                return drawable;
            };
        };
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping anywhere on a row flips its checkbox. That fires the checkbox listener,
            // which updates the stored flag and may open the SIM prompt.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if (checkBox.isChecked()) {
                Logger.log(TAG, "onItemClick:" + position + "set to unchecked");
                checkBox.setChecked(false);
            } else {
                Logger.log(TAG, "onItemClick:" + position + "set to checked");
                checkBox.setChecked(true);
            }

            // For the contact row, the ring data is handed over through an app-wide attribute
            // under contact_ring_data and the list id goes in as an extra. The dialog then closes
            // without applying any other selections.
            if (ringItems.get(position).type == RingType.contact) {
                // 联系人铃声：打开联系人铃声设置页面并关闭对话框
                MobclickAgent.onEvent(context, "SET_CONTACT_RING");
                Intent intent = new Intent(context, ContactRingSettingActivity.class);
                RingDDApp.getInstance().setAttribute("contact_ring_data", ringData);
                intent.putExtra("listid", listId);
                context.startActivity(intent);
                dismiss();

            }
        }
    };

    private void downloadAndSetRing(int flag) {
        String mp3Url = ringData.getPlayMp3Url();
        if (StringUtils.isEmpty(mp3Url)) {
            ToastUtils.show("设置失败");
            return;
        }

        Logger.log(TAG, "通过视频设置铃声, mp3url:" + mp3Url);

        OrderRecorder.logUserRingAction(ringData.rid, 3, "");

        // 删除mp3中文件名不允许的字符
        String oldname = ringData.name;
        String filterChars = "[\\$|\\&|\\*|\\[|\\]|\\\"|\\'|\\\\|\\/|\\:|\\;|\\<|\\>|\\@|\\#|\\{|\\}]";
        oldname = oldname.replaceAll(filterChars, "");
        oldname = oldname.replaceAll("\\s+", " ");// 多个连续空白替换成单个空格
        String cName = AppUtils.toValidFileName(oldname);
        String mp3Path = PathUtil.getDir2(PathUtil.CACHE_DIR_ID)+cName + "_v_" + ringData.rid +".mp3";
        Logger.log(TAG, "save mp3 path:"+mp3Path);

        // 下载mp3，已存在则直接使用
        boolean success = false;
        if (!FileUtils.isFileExists(mp3Path)) {
            success = HttpRequestHelper.downloadFile(mp3Url, mp3Path, true);
        } else {
            success = true;
        }

        // 设置铃声
        if (success) {
            Logger.log(TAG, "下载mp3 success，准备设置铃声, name:" + ringData.name + ", artist:" + ringData.artist + ", duration:" + ringData.duration);
            if (RingtoneSetter.setRingtoneFile(flag, mp3Path, ringData.name, ringData.artist, "" + ringData.duration *1000)) {
                Logger.log(TAG, "设置成功");
                ToastUtils.show("已成功设置为您的来电铃声");
            } else {
                Logger.log(TAG, "设置失败");
                ToastUtils.show("铃声设置失败");
            }
        } else {
            Logger.log(TAG, "下载mp3 error, 设置失败");
            ToastUtils.show("下载音频出错，设置失败！");
        }
    }

    /**
     * Only stores its arguments; the row list is built in onCreate, so ringItems stays null until
     * the dialog is first shown.
     */
    public SetRingDialog(Context context, RingData data, String id) {
        super(context, R.style.MelnoDexDialog);
        this.context = context;
        ringData = data;
        listId = id;
        extra = "";
    }

    private void showBuyConfirm() {
        new MessageDialog.AlertDialogBuilder(context)
                .setTitle(R.string.hint)
                .setMessage(R.string.buy_cailing_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ringItems.get(ringItems.size()-2).checked = true;
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ringItems.get(ringItems.size() - 2).checked = false;
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shared by the call and message rows, so the OK handler applies the same card to both. It
     * stays 0 unless the SIM prompt records a choice, and it keeps the last choice if the prompt
     * is closed without one.
     */
    private int selectedSimIndex = 0;

    /**
     * Opens a single-choice SIM picker with card 1 preselected. It does so only for the call or
     * message row and only when both the dual-SIM check and the second device check pass;
     * otherwise the stored index is left unchanged.
     */
    private void chooseSimCard(final int index){
        if ((index == 0 || index == 1) && GioneeRingtoneUtil.isDualSim() && GioneeRingtoneUtil.isGionee()) {
            String simCardName1 = "sim卡1";
            String simCardName2 = "sim卡2";
            final String[] items = {simCardName1, simCardName2};

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("请选择sim卡");

            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.log(TAG, "is gionee phone, select sim card:" + which);
                    selectedSimIndex = which;
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    private boolean fromSettings = false;

    /**
     * Passed straight to RingtoneSetter on OK, so it must be set before the user confirms.
     */
    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_ring);

        actionList = (ListView) findViewById(R.id.set_ring_action_list);
        actionList.setItemsCanFocus(false);
        actionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        actionList.setOnItemClickListener(itemClickListener);
        cancelButton = (Button) findViewById(R.id.set_ring_cancel);
        adapter = new RingTypeAdapter();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton = (Button) findViewById(R.id.set_ring__ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDualSim = GioneeRingtoneUtil.isDualSim();
                int userFlag = 0;

                int simFlag = 0;
                // With dual SIM and call or message checked, call maps to 1 for card index 0 or 32
                // otherwise, message maps to 64 or 128 plus 2, and alarm maps to 4. E.g. call and
                // message on card index 1 give 32|128|2 = 162.
                if (isDualSim && (ringItems.get(0).checked || ringItems.get(1).checked)) {
                    // 双卡且来电或短信至少勾选一项时，按所选sim卡生成标志位
                    simFlag = (ringItems.get(0).checked ? (selectedSimIndex == 0 ? 1 : 32) : 0)
                            | (ringItems.get(1).checked ? (selectedSimIndex == 0 ? 64 : 128) : 0)
                            | (ringItems.get(1).checked ? 2 : 0)
                            | (ringItems.get(2).checked ? 4 : 0);
                    userFlag = simFlag;
                } else {
                    // Otherwise call, message and alarm are bits 1, 2 and 4; e.g. call plus alarm
                    // gives 5. The contact row never adds a bit.
                    userFlag = (ringItems.get(0).checked ? 1 : 0)
                            | (ringItems.get(1).checked ? 2 : 0)
                            | (ringItems.get(2).checked ? 4 : 0);
                }

                // With nothing checked the setter is skipped, but the dialog still closes.
                if (userFlag != 0) {
                    RingtoneSetter.getInstance(context).setDefaultRingtoneChecked(context, userFlag, ringData, listId, true, fromSettings);
                }

                dismiss();
            }
        });
        // A tap outside the dialog cancels it without applying anything.
        setCanceledOnTouchOutside(true);

        ringItems = new ArrayList<RingTypeItem>();
        // The call row starts checked, so pressing OK at once sets the incoming-call ring, with
        // flag 1 while the card index is still 0.
        ringItems.add(new RingTypeItem(RingType.ring, context.getResources().getString(R.string.set_ring_incoming_call),
                true, R.drawable.icon_ring_call));
        ringItems.add(new RingTypeItem(RingType.sms, context.getResources().getString(R.string.set_ring_message), false,
                R.drawable.icon_ring_sms));
        ringItems.add(new RingTypeItem(RingType.alarm, context.getResources().getString(R.string.set_ring_alarm), false,
                R.drawable.icon_ring_alarm));
        ringItems.add(new RingTypeItem(RingType.contact, context.getResources().getString(R.string.set_ring_contact), false,
                R.drawable.icon_ring_contact));

        // The adapter is attached only after ringItems exists, because getCount reads that list.
        actionList.setAdapter(adapter);	
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the player-service flag is true only while this dialog is
        // started.
        PlayerService.setDialogShowing(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerService.setDialogShowing(false);
    }
}
