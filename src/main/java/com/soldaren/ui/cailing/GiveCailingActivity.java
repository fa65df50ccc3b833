/*
 * Lets the user gift a ring (cailing) from the ring described by the `ringData` extra to another
 * phone number. It shows four read-only rows about the ring and lets the user type or pick the
 * recipient from contacts. For `Carrier.ct` it also asks for the sender's number and an SMS verify
 * code. The ct gift runs as a chain of asynchronous callbacks: `submitGift` has `RecipientCheck`
 * check the sender's open state, then `EnableCallback` checks the recipient's. Only after both
 * checks pass does `sendGiftRequest` send the gift. One progress dialog is shared through
 * `showProgress` and `dismissProgress`, and whichever callback ends the chain must dismiss it.
 * `PlayerService` single-play mode is switched on in `onCreate` and off in `onDestroy`.
 */
package com.soldaren.ui.cailing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PhoneUtils.Carrier;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.widget.ToastUtils;

import java.util.ArrayList;

public class GiveCailingActivity extends BaseActivity {
	private static final String TAG = "GiveCailingActivity";
	private TextView titleView;
	private ImageButton closeButton;
	private ListView infoList;
	private EditText giftPhoneInput;
	private RelativeLayout authLayout;
	private EditText verifyCodeInput;
	private EditText senderPhoneInput;
	private ImageButton getCodeButton;
	private ImageButton openContactButton;
	private Button buyButton;
	/**
	 * Created with the activity, so posted runnables run on the thread that built the activity;
	 * service callbacks use it to touch dialogs.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Null means no dialog is showing, so `showProgress` never stacks a second dialog and
	 * `dismissProgress` resets it to null.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Matched in `onActivityResult` to recognise the contact picker's answer.
	 */
	private static final int REQUEST_PICK_CONTACT = 780621;
	/**
	 * Set once in `onCreate`; it decides whether the verify-code section is visible and which
	 * branch the buy button takes.
	 */
	private Carrier operatorType;
	/**
	 * Cleared at the start of every `onActivityResult`, then filled with the non-empty numbers of
	 * the picked contact.
	 */
	private ArrayList<String> phoneNumbers = new ArrayList<String>();
	public static final int RETRY_LIMIT = 100;
	private String listId;									// 铃声集合id
	private String listType;								// 铃声集合类型
	private RingData ringData;
	/**
	 * Both come from intent extras; when `freeRing` is set, the title, the button and the price
	 * row switch to points-exchange text.
	 */
	private boolean freeRing = false;
	private int appPoints;

	/**
	 * Has exactly four rows, and `getItem` returns null, so each row is built straight from
	 * `ringData` at bind time; `ringData` must therefore be set before the list draws.
	 */
	private class CailingInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				LayoutInflater li = GiveCailingActivity.this.getLayoutInflater();
				v = li.inflate(R.layout.listitem_buy_cailing, parent, false);
			} else {
				v = convertView;
			}

			TextView infoView = (TextView) v.findViewById(R.id.cailing_info_des);
			TextView infoContent = (TextView) v.findViewById(R.id.cailing_info_content);
			switch (position) {
			case 0:
				infoView.setText("歌曲名");
				infoContent.setText(ringData.name);
				break;
			case 1:
				infoView.setText("歌   手");
				infoContent.setText(ringData.artist);
				break;
			case 2:
				infoView.setText("彩铃价格");
				// Price is in hundredths of a yuan: 150 gives "1.5元", 200 gives "2.0元", and 0
				// gives the free label.
				int p = ringData.price;
				String pstr;
				if (p == 0) {
					pstr = "免费";
				} else {
					pstr = String.valueOf((float)p/100.0) + "元";
				}
				
				// In points mode the computed price is ignored and a fixed amount is shown, with
				// `appPoints` inside a coloured HTML span.
				if (freeRing) {
					Spanned html = Html.fromHtml("2元 <font color=\"#68ad2e\">(" + String.valueOf(appPoints) + "个积分兑换)</font>");
					infoContent.setText(html);
				} else {
					infoContent.setText(pstr);
				}
				
				break;
			case 3:
				infoView.setText("有效期");
				String valid;
				// `valid` must be non-null here; an empty value is replaced with a fixed fallback
				// text.
				if(ringData.valid.equals("")) {
					valid = "2016-06-30";
				} else {
					valid = ringData.valid;
				}
				infoContent.setText(valid);
				break;
			default:
				break;
			}
			return v;
		}
		
	}

	/**
	 * 处理移动彩铃赠送
	 */
	private void handleCmPurchase() {
		// A valid recipient only shows the progress dialog; an invalid one only shows a toast.
		final String giftPhone = giftPhoneInput.getText().toString();
		if (PhoneUtils.isValidPhoneNum(giftPhone)) {
			showProgress("请稍候...");
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
		}
	}

	private void requestVerifyCode(String phone) {
        // Both outcomes close the progress dialog opened by the get-code click and report the
        // result as a toast.
        ChinaTelecomUtils.getInstance().sendRandom(phone, new ResultDispatcher() {
            @Override
            public void onError(CailingResponse.BaseResult result) {
                super.onError(result);
                ToastUtils.show("获取短信验证码失败，请重试");

                dismissProgress();
            }

            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                ToastUtils.show("验证码短信已发出，请注意查收");
				dismissProgress();
            }
        });
	}

	/**
	 * Fields are checked in order: sender, then recipient, then code. The first bad one gets an
	 * inline error and stops the method, so no request is sent.
	 */
	private void submitGift() {
    	final String senderPhone = senderPhoneInput.getText().toString();
    	final String recipientPhone = giftPhoneInput.getText().toString();
    	final String verifyCode = verifyCodeInput.getText().toString();

    	if (senderPhone == null || !PhoneUtils.isValidPhoneNum(senderPhone)) {
    		senderPhoneInput.setError("正确输入您的手机号");
    		return;
		}
        if (recipientPhone == null || !PhoneUtils.isValidPhoneNum(recipientPhone)) {
            giftPhoneInput.setError("正确输入被赠送者的手机号");
            return;
        }

        // Only the length is checked: any six characters pass.
        if (verifyCode == null || verifyCode.length() != 6) {
            verifyCodeInput.setError("请输入正确的验证码");
            return;
        }

        // Saved before any request, so `onCreate` prefills this sender number next time even if
        // the gift fails.
        PrefsHelper.putString(this, "pref_phone_num", senderPhone);

        showProgress("请稍候...");

        // The progress shown above stays up until a callback in the chain dismisses it.
        ChinaTelecomUtils.getInstance().queryCailingOpenState(senderPhone, new RecipientCheck(this,
                recipientPhone, senderPhone, verifyCode));

	}

	/**
	 * Called by `EnableCallback` once both open-state checks have succeeded. With ctcid X and
	 * sender S, `extraInfo` is "&ctcid=X&phone=S".
	 */
	final void sendGiftRequest(String senderPhone, String recipientPhone, String verifyCode) {

        String extraInfo = "&ctcid="+ringData.ctcid+"&phone="+senderPhone;
        ChinaTelecomUtils.getInstance().presentCrbt(senderPhone, recipientPhone, ringData.ctcid,
                verifyCode, extraInfo, new ResultDispatcher() {
                    @Override
                    public void onError(CailingResponse.BaseResult result) {
                        super.onError(result);
                        dismissProgress();
                        Logger.debug(TAG, "赠送失败， code:"+result.getCode() + " , msg:"+result.getMsg());
                        // On failure the activity stays open with its inputs, so the user can
                        // retry.
                        new AlertDialog.Builder(GiveCailingActivity.this)
                                .setTitle("赠送彩铃")
                                .setMessage("赠送彩铃失败！ 原因:"+result.getMsg()+", code:"+result.getCode())
                                .setPositiveButton("确认", null)
                                .show();
                    }

                    @Override
                    public void onSuccess(CailingResponse.BaseResult result) {
                        super.onSuccess(result);
                        dismissProgress();
                        Logger.debug(TAG, "赠送成功");
                        // Only the success dialog's button closes the activity.
                        new AlertDialog.Builder(GiveCailingActivity.this)
                                .setTitle("赠送彩铃")
                                .setMessage("赠送彩铃成功，谢谢使用")
                                .setPositiveButton("确认", new FinishOnClickListener())
                                .show();

                    }
                });
    }
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Cleared on every result, including cancels and other request codes, so a stale contact's
		// numbers never linger.
		phoneNumbers.clear();
		if ((reqCode == REQUEST_PICK_CONTACT) && (resultCode == Activity.RESULT_OK)) {
			Uri contactData = data.getData();
			// The activity manages this cursor's lifecycle, so only the phones cursor below is
			// closed by hand.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			String name = "";
			if (cursor.moveToFirst()) {
				String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
				
				// read phone number
				String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// The phone table is queried only when the contact reports having a number.
				if (hasNumber.equalsIgnoreCase("1") ) {
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					if (phones != null) {
						// The first row is read and then the rest in the loop; null or empty
						// numbers are skipped, so the list may end up empty.
						if (phones.moveToFirst()) {
							String p = phones.getString(phones.getColumnIndex(
							ContactsContract.CommonDataKinds.Phone.NUMBER));
							Logger.debug(TAG, "number is:" + p);
							if (p!=null && p.length()>0) {
								phoneNumbers.add(p);
							}
							while (phones.moveToNext()) {
								String nextp = phones.getString(phones.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.NUMBER));
								Logger.debug(TAG, "number is:" + nextp);
								if (nextp!=null && nextp.length()>0) {
									phoneNumbers.add(nextp);
								}
							}
						}
						phones.close();
					}
				}
				
				// read contact name
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				Logger.debug(TAG, "name is:" + name);
			}
			
			// One number fills the field directly after trimming and stripping spaces and hyphens,
			// e.g. "12 34-56" becomes "123456".
			if (phoneNumbers.size() == 1) {
				String p = phoneNumbers.get(0);
				if (p != null) {
					p = p.trim().replace(" ", "").replace("-", "");
				}
				giftPhoneInput.setText(p);
			} else if (phoneNumbers.size() > 1) {
				final String[] numbers = new String[phoneNumbers.size()];
				for (int i=0; i<phoneNumbers.size(); i++) {
					numbers[i] = phoneNumbers.get(i);
				}
				new AlertDialog.Builder(this)
						.setTitle(name)
						.setSingleChoiceItems(numbers, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										String p = numbers[which];
										if (p != null) {
											p = p.trim().replace(" ", "").replace("-", "");
										}
										giftPhoneInput.setText(p);
									}
								}).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before `super.onCreate`; `onDestroy` resets it to false.
		PlayerService.setSinglePlay(true);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Logger.debug(TAG, "intent = " + intent);
		if (intent != null) {
			listId = intent.getStringExtra("listid");
			listType = intent.getStringExtra("listtype");
			Logger.debug(TAG, "mListId = " + listId);
			Bundle args = intent.getExtras();
			// The ring parcel is required: the logging and the adapter below dereference
			// `ringData`.
			ringData = (RingData) args.getParcelable("ringdata");
			freeRing = intent.getBooleanExtra("freering", false);
			// Without the extra, 500 points are shown.
			appPoints = intent.getIntExtra("apppoints", 500);
			// 0 means `cm`, 1 means `ct`, and any other value means `cu`. A missing extra reads as
			// 0, which gives `cm`.
			int opera = intent.getIntExtra("operator_type", 0);
			if (opera == 0) {
				this.operatorType = Carrier.cm;
			} else if (opera == 1) {
				this.operatorType = Carrier.ct;
			} else {
				this.operatorType = Carrier.cu;
			}
			Logger.debug(TAG, "operator type:"+ operatorType);
			Logger.debug(TAG, "name = " + ringData.name);
			Logger.debug(TAG, "artist = " + ringData.artist);
			Logger.debug(TAG, "rid = " + ringData.rid );
			Logger.debug(TAG, "low aac bitrate = " + ringData.getLowAACBitrate());
			Logger.debug(TAG, "price = " + ringData.price);
			Logger.debug(TAG, "high aac url = " + ringData.getHighAACURL());
		}

		setContentView(R.layout.dialog_give_cailing);
		titleView = (TextView) this.findViewById(R.id.give_cailing_title);

		if (freeRing) {
			titleView.setText("积分兑换彩铃");
		}
		
		closeButton = (ImageButton) this.findViewById(R.id.buy_cailing_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		infoList = (ListView) this.findViewById(R.id.cailing_info_list);
		CailingInfoAdapter infoAdapter = new CailingInfoAdapter();
		infoList.setAdapter(infoAdapter);
		// Disabled so the rows only display information and cannot be clicked.
		infoList.setEnabled(false);
		giftPhoneInput = (EditText) this.findViewById(R.id.give_cailing_phone_num);
		
		authLayout = (RelativeLayout) this.findViewById(R.id.random_key_auth_layout);
		// The sender and verify-code section is used only by the ct flow.
		if (this.operatorType == Carrier.ct) {
			authLayout.setVisibility(View.VISIBLE);
		} else {
			authLayout.setVisibility(View.GONE);
		}
		this.verifyCodeInput = (EditText) this.findViewById(R.id.et_phone_code);
		this.senderPhoneInput = (EditText) this.findViewById(R.id.et_phone_no);

		// Reads the sender number that `submitGift` stores under the same key.
		String phoneNum = PrefsHelper.getStringOrDefault(this.getApplicationContext(),
				"pref_phone_num", "");
		if (!TextUtils.isEmpty(phoneNum)) {
			senderPhoneInput.setText(phoneNum);
		}

		this.getCodeButton = (ImageButton) this.findViewById(R.id.btn_get_code);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String phoneNumber = senderPhoneInput.getText().toString();
                if (phoneNumber== null || !PhoneUtils.isValidPhoneNum(senderPhoneInput.getText().toString())) {
					Toast.makeText(GiveCailingActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
					return;
				}
				// Only `ct` then requests a code, and `requestVerifyCode`'s callbacks close this
				// dialog.
				showProgress("请稍候...");
				if (operatorType == Carrier.ct) {
					requestVerifyCode(phoneNumber);
				}

			}
		});
		
		openContactButton = (ImageButton) this.findViewById(R.id.give_cailing_open_contact);
		openContactButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked contact URI comes back through `onActivityResult` with
				// `REQUEST_PICK_CONTACT`.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_PICK_CONTACT);
			}
		});
		
		buyButton = (Button) this.findViewById(R.id.buy_cailing);
		if (freeRing) {
			buyButton.setText("免费兑换彩铃");
		}
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// `cm` goes to `handleCmPurchase` and `ct` goes to `submitGift`; `cu` has no
				// branch.
				if (operatorType == Carrier.cm) {
					handleCmPurchase();
				} else if (operatorType == Carrier.ct) {
					submitGift();
				}
			}
		});
	}
	
	/**
	 * Attached to the success dialog's button, so confirming success closes the screen.
	 */
	private class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		PlayerService.setSinglePlay(false);

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity at once and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts to `uiHandler`, so callbacks on any thread can call it. Posts run in order, so a
	 * dismiss issued after a show runs after it.
	 */
	void dismissProgress() {
		uiHandler.post(new Runnable () {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * Replaces the ring and list id; the adapter shows the new ring the next time its rows are
	 * bound.
	 */
	public void setRingInfo(RingData ring, String id) {
		ringData = ring;
		listId = id;
	}

	/**
	 * Does nothing while a dialog exists, so the first caller's message is kept. The dialog cannot
	 * be cancelled, so it stays until `dismissProgress` runs.
	 */
	void showProgress(final String msg) {
		uiHandler.post(new Runnable () {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(GiveCailingActivity.this);
					progressDialog.setMessage(msg);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}
	
	/**
	 * Posted through `uiHandler` so it can be called from a request callback's thread.
	 */
	void showToast(final String msg) {
		uiHandler.post(new Runnable () {
			@Override
			public void run() {
				Toast.makeText(GiveCailingActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
