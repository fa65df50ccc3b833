/*
 * Shows a login dialog for one carrier. In onCreate, title, hint, icon and SMS sender address are
 * picked from operator, the phone field is prefilled from the SIM number or else from the saved
 * "pref_phone_num", and an SMS content observer fills the code field. The get-code button
 * validates the number, shows progress and routes by carrier to sendCmccCode or requestSmsCode.
 * The login button requires a valid number and a six-character code, saves the number, and for cm
 * shows progress and calls submitCmccLogin. Spinner and toast changes are posted through the
 * caller-supplied handler, and the observer is unregistered on dismiss.
 */
package com.soldaren.ui.cailing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.duoshow.R;
import com.soldaren.util.AppUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.SmsCodeObserver;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;

public class SmsAuthDialog extends Dialog {
    private static final String LOG_TAG = "SmsAuthDialog";
    private ProgressDialog progressDialog = null;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView titleView;
    private TextView hintView;
    private ImageView typeIcon;
    private ImageButton closeButton;
    private Button loginButton;
    private ImageButton getCodeButton;
    private String title;
    private ContentObserver smsObserver;
    private AppUtils.Carrier operator;
    private Context context;
    /**
     * Supplied by the caller and shared: the progress and toast helpers post to it, and
     * SmsCodeObserver is built with it.
     */
    private Handler handler;


    public SmsAuthDialog(Context context, int theme, Handler handler, AppUtils.Carrier carrier) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
        this.operator = carrier;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(LOG_TAG, "onCreate");
        setContentView(R.layout.dialog_sms_auth);
        // Unregisters the observer registered at the end of onCreate, so every close path that
        // ends in dismiss releases it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Logger.d(LOG_TAG, "dialog dismiss, unregister sms observer");
                if (context != null) {
                    context.getContentResolver().unregisterContentObserver(smsObserver);
                }
            }
        });
        // Both start empty; cu sets only a title, so its hint and sender address stay empty. ct
        // reuses the same hint resource as cm.
        String hint = "";
        String senderAddr = "";
        if (operator == AppUtils.Carrier.cm) {
            title = context.getResources().getString(R.string.cmcc_sms_auth_dialog_title);
            hint = context.getResources().getString(R.string.cmcc_auth_hint);
            senderAddr = "10658830";
        } else if (operator == AppUtils.Carrier.ct) {
            title = context.getResources().getString(R.string.ctcc_sms_auth_dialog_title);
            hint = context.getResources().getString(R.string.cmcc_auth_hint);
            senderAddr = "118100";
        } else if (operator == AppUtils.Carrier.cu) {
            title = context.getResources().getString(R.string.cucc_sms_auth_dialog_title);
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        hintView = (TextView) findViewById(R.id.verify_ins);
        hintView.setText(hint);

        typeIcon = (ImageView) findViewById(R.id.type_icon);

        phoneEdit = (EditText) findViewById(R.id.et_phone_no);
        // A SIM-reported number wins over the saved one; if both are empty the field is left
        // blank.
        String phoneNum = AppUtils.getSimPhoneNumber();
        String oldPhone = PrefsHelper.getString(getContext(), "pref_phone_num");
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        } else if (!TextUtils.isEmpty(oldPhone)) {
            phoneEdit.setText(oldPhone);
        }
        // cu gets only a hint; no icon is set for it.
        switch (operator) {
            case cm:
                phoneEdit.setHint(R.string.cmcc_num);
                typeIcon.setImageResource(R.drawable.icon_cmcc);
                break;
            case ct:
                phoneEdit.setHint(R.string.ctcc_num);
                typeIcon.setImageResource(R.drawable.icon_ctcc);
                break;
            case cu:
                phoneEdit.setHint(R.string.cucc_num);
                break;
            default:
                break;
        }
        codeEdit = (EditText) findViewById(R.id.et_phone_code);

        closeButton = (ImageButton) findViewById(R.id.btn_phone_login_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loginButton = (Button) findViewById(R.id.btn_phone_no_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneStr = phoneEdit.getText().toString();
                String codeStr = codeEdit.getText().toString();
                // The phone is checked before the code, and errors show inline on the field, e.g.
                // a valid number with code "12345" marks only the code field.
                if (phoneStr == null || !AppUtils.isValidPhoneNumber(phoneStr)) {
                    phoneEdit.setError("请输入正确的手机号");
                } else if (codeStr == null || codeStr.length() != 6) {
                    codeEdit.setError("请输入正确的验证码");
                } else {
                    // The number is saved before the carrier step runs, so it is stored whatever
                    // that step's outcome.
                    PrefsHelper.putString(getContext(), "pref_phone_num", phoneStr);
                    if (operator == AppUtils.Carrier.cm) {
                        showProgress("请稍候...");
                        submitCmccLogin(phoneStr, codeStr);
                    } else if (operator == AppUtils.Carrier.ct) {
                        // For ct this button only shows a validity notice; no verification call is
                        // made here.
                        Toast.makeText(getContext(), "注意：验证码十分钟内有效,过期会重新获取！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        getCodeButton = (ImageButton) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneEdit.getText().toString();
                if (phoneNum == null || !AppUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The spinner is shown before routing; the ct path dismisses it in both of its
                    // callbacks.
                    showProgress("请稍候...");
                    if (operator == AppUtils.Carrier.cm) {
                        sendCmccCode(phoneNum);
                    } else if (operator == AppUtils.Carrier.ct) {
                        requestSmsCode(phoneNum);
                    }
                }
            }
        });

        // Built with the empty sender address for cu, because that branch above sets none.
        smsObserver = new SmsCodeObserver(context, handler, codeEdit, senderAddr);
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * Asks the ct utility to send a code; success and failure both toast and then post
     * dismissProgress.
     */
    private void requestSmsCode(final String phone) {
        ChinaTelecomUtils.getInstance().sendRandom(phone, new ResultDispatcher() {
            @Override
            public void onSuccess(CailingResponse.BaseResult result) {
                super.onSuccess(result);
                ToastUtils.show("验证码短信已发出，请注意查收");
                dismissProgress();
            }

            @Override
            public void onError(CailingResponse.BaseResult result) {
                super.onError(result);
                ToastUtils.show("获取短信验证码失败，请重试");
                dismissProgress();
            }
        });
    }

    private void sendCmccCode(final String phone) {
    }

    private void submitCmccLogin(final String phoneNum, String code) {
    }

    /**
     * Posting lets this be called from any thread while the toast is shown on the handler's
     * thread.
     */
    void showToast(final String toastText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The null check runs inside the posted task, so two queued calls still create a single
     * spinner; this spinner cannot be cancelled by the user.
     */
    void showProgress(final String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(s);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });

    }

    /**
     * Runs on the same handler queue as showProgress, so a dismiss posted after a show is always
     * applied after it.
     */
    void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
