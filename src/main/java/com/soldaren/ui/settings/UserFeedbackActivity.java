/*
 * Collects a feedback text and optional contact from two fields and submits them when the submit
 * button is tapped. The back button finishes the activity. The last submitted pair is kept so that
 * tapping submit again with identical text sends nothing. The success toast is still shown in that
 * case.
 */
package com.soldaren.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.util.AppUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

public class UserFeedbackActivity extends SlidingActivity implements View.OnClickListener {
	private EditText feedbackInput;
	private EditText contactInput;
	private static final String TAG = "UserFeedbackActivity";

	/**
	 * Set to empty strings in onCreate so the equality checks in onClick never see null.
	 */
	private String lastFeedback;
	private String lastContact;

	@Override
	public void initSlidingLayout() {

	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.btn_submit_advice) {
			String feedback = feedbackInput.getText().toString();
			String contact = contactInput.getText().toString();

			if(!StringUtils.isEmpty(feedback)){
				// A resubmit is skipped only when both fields match the last sent pair; changing
				// either one sends again.
				if ((lastFeedback.equals(feedback) &&
						lastContact.equals(contact))) {
					Logger.debug(TAG, "反馈内容相同，不用重复提交");
				} else {
					lastContact = contact;
					lastFeedback = feedback;
					AppUtils.submitFeedback(feedback,contact);
					Logger.debug(TAG, "提交至服务器");
				}
				// Shown for both real and skipped submissions.
				ToastUtils.showText("反馈提交成功，多谢！");
			}else{
				ToastUtils.showText("请输入问题描述");
			}
		}
	}

	//初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_activity);
		lastFeedback = "";
		lastContact = "";
		feedbackInput = (EditText) findViewById(R.id.user_feedback_edit);
		contactInput = (EditText) findViewById(R.id.contact_info_edit);
		findViewById(R.id.btn_submit_advice).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}


	@Override
	public void exitPage() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
