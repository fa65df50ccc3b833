/*
 * Offers three ways to make a ring: record, edit a song, or upload a video. The choice is reported
 * as a plain string to the host activity, which must implement TypeSelectListener. Recording is
 * offered only when the recorder is available. The video button's setup checks a server-configured
 * package list and upload flag to decide whether to report that the option was seen.
 */
package com.soldaren.ui.makering;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerManager;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.widget.MyButton;
import com.umeng.analytics.MobclickAgent;

import lib.core.module.manager.UserManager;

/**
 * 类描述：制作铃声的界面
 */
public class MakeRingTypeFragment extends Fragment implements View.OnClickListener {

	// listener to notify parent activity
	private TypeSelectListener listener;

	/**
	 * The strings record, edit and video are what MakeRingActivity.onTypeSelected compares
	 * against.
	 */
	public interface TypeSelectListener {
		public void onTypeSelected(String operateType);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is only printed, so listener stays null when the host does not implement
		// the interface.
		try {
			listener = (TypeSelectListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choosetype_record: {
			// Checked on every tap; when the recorder is unavailable an alert is shown instead of
			// the callback, and no step change happens.
			boolean jsload = PlayerManager.isRecorderAvailable();
			if (!jsload) {
				new AlertDialog.Builder(getActivity()).setTitle("录制")
						.setMessage("对不起，录制模块加载失败！")
						.setPositiveButton("确定", null).show();
				break;
			}
			listener.onTypeSelected("record");
			break;
		}

		case R.id.btn_choosetype_edit:
			listener.onTypeSelected("edit");
			break;

		case R.id.btn_choosetype_video:
			// Start select video view
			MobclickAgent.onEvent(RingDDApp.getAppContext(),
					"user_click_video_upload");
			listener.onTypeSelected("video");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_makering_choose_type,
				container, false);

		view.findViewById(R.id.btn_choosetype_edit).setOnClickListener(this);
		view.findViewById(R.id.btn_choosetype_record).setOnClickListener(this);
		MyButton btn = (MyButton) view.findViewById(R.id.btn_choosetype_video);
		
		boolean deviceSupport = false;
		/**
		 * 检查手机是否支持
		 */
		ConfigManager serverconfig2 = ConfigManager.getInstance();
		String videoPakage = serverconfig2.getString("video_package");
		// Starts empty so that a failed split, such as on a null config value, leaves no packages
		// to check.
		String videoPakageArray[] = new String[0];
		try
		{
			// Entries are separated by the pipe character; it is escaped because a bare | in a
			// regex means alternation.
			videoPakageArray = videoPakage.split("\\|");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (videoPakageArray.length > 0)
		{
			for (String key : videoPakageArray)
			{
				// One supported package is enough, and the flag never returns to false once set.
				if (PhoneUtils.isPackageSupported(key))
				{
					deviceSupport = true;
				}
			}
		}
		btn.setOnClickListener(this);
		/**
		 * 检查用户是否支持：
		 * 用户已登录且允许上传，或服务器允许未登录上传
		 */
		UserManager um = UserManager.getInstance();
		UserInfo ui = um.getUserInfo();
		// The event fires when the device is supported and either the logged-in user has upload
		// enabled (value 1) or the server allows upload without login; && binds tighter than ||.
		boolean allowUserSupport = serverconfig2.getBoolean("video_unlogin_upload");

		if (deviceSupport && (ui.isLogin() && ui.getUploadEnable() == 1 || allowUserSupport)){
			// 设备和帐号都支持时上报统计
			MobclickAgent.onEvent(RingDDApp.getAppContext(),"user_see_video_upload");
		}
		if (!deviceSupport || !allowUserSupport)
		{
			btn.setVisibility(View.INVISIBLE);
		} else
		{
			btn.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
