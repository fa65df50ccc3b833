package com.soldaren.ui.makevideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.soldaren.ui.utils.BaseActivity;

/**
 * 选择视频：打开系统的视频选择界面，把选中视频的媒体库 Uri 原样返回给调用者（RESULT_OK + data）。
 */
public class SelectVideoActivity extends BaseActivity {
	private static final int REQUEST_PICK_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_VIDEO);
			} catch (ActivityNotFoundException e) {
				// 没有能选择视频的应用
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
