/*
 * A test screen for telecom ring-back calls, opened by the hidden search code "*#06#testctcc". It shows
 * TestCmcc's test layout; each wired button sends one ChinaTelecomUtils call for the number typed in the
 * phone field and shows the answer's `toString` in a plain dialog.
 */
package com.soldaren.ui.cailing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.StringUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.widget.ToastUtils;

public class TestCtcc extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;

	private void showResultMessage(CailingResponse.BaseResult result) {
		new AlertDialog.Builder(this)
			.setMessage(result.toString())
			.setPositiveButton("确定", null)
			.show();
	}

	private ResultDispatcher resultDialog() {
		return new ResultDispatcher() {
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				showResultMessage(result);
			}

			@Override
			public void onError(CailingResponse.BaseResult result) {
				showResultMessage(result);
			}
		};
	}

	@Override
	public void onClick(View arg0) {
		String phone = phoneInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show("请输入查询的手机号");
			return;
		}
		int resId = arg0.getId();
		if (resId == R.id.get_sms_code) {
			ChinaTelecomUtils.getInstance().sendRandom(phone, resultDialog());
		} else if (resId == R.id.check_base_cailing_status) {
			ChinaTelecomUtils.getInstance().queryCailingOpenState(phone, resultDialog());
		} else if (resId == R.id.query_caililng_and_vip) {
			ChinaTelecomUtils.getInstance().checkVipStatus(phone, resultDialog());
		} else if (resId == R.id.query_ring_box) {
			ChinaTelecomUtils.getInstance().queryRingBox(phone, resultDialog());
		} else if (resId == R.id.query_default_ring) {
			ChinaTelecomUtils.getInstance().queryDefaultRing(phone, resultDialog());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_cmcc);
		phoneInput = (EditText) this.findViewById(R.id.phone_num);
		findViewById(R.id.get_sms_code).setOnClickListener(this);
		findViewById(R.id.check_base_cailing_status).setOnClickListener(this);
		findViewById(R.id.query_caililng_and_vip).setOnClickListener(this);
		findViewById(R.id.query_ring_box).setOnClickListener(this);
		findViewById(R.id.query_default_ring).setOnClickListener(this);
	}
}
