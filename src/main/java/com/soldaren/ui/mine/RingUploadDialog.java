/*
 * Collects the ring name, uploader name and a category for a made ring, then hands the ring to
 * RingUploader. The ring name and the last uploader name from prefs key "user_upload_name" are
 * filled in when the dialog is created. Ten category radio buttons are split over two RadioGroups;
 * checking one clears the other group and sets the category code. Upload needs a category and a
 * non-blank uploader name, then saves the name, writes the edited title onto the ring, starts the
 * upload and closes.
 */
package com.soldaren.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.ToastUtils;

import app.collect.RingUploader;

public class RingUploadDialog extends Dialog {
    private static final String TAG = "RingUploadDialog";
    private Context context;

    private MakeRingData ring;
    private EditText ringNameEdit;
    private EditText userNameEdit;
    private ImageButton closeButton;
    private Button uploadButton;
    private RadioGroup categoryGroup1;
    private RadioGroup categoryGroup2;
    /**
     * Ten slots, indexes 0 to 9, all filled in onCreate before listeners are attached.
     */
    private RadioButton[] categoryButtons = new RadioButton[10];
    private RingUploader uploader;
    /**
     * 0 until a button is checked, and upload is refused while it is 0. Values are 1 to 6 for the
     * first six buttons and 31 to 34 for the last four.
     */
    private int category;

    public RingUploadDialog(Context context, int themeResId, RingData ring) {
        super(context, themeResId);
        this.context = context;
        // The cast expects a MakeRingData; upload reads its name field and passes it to the
        // uploader.
        this.ring = (MakeRingData) ring;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ring_upload);
        uploader = new RingUploader();
        String userName = PrefsHelper.getStringOrDefault(context, "user_upload_name", "");
        ringNameEdit = (EditText)findViewById(R.id.et_upload_name);
        ringNameEdit.setText(ring.name);
        userNameEdit = (EditText)findViewById(R.id.et_user_name);
        userNameEdit.setText(userName);

        categoryGroup1 = (RadioGroup)findViewById(R.id.group1);
        categoryGroup2 = (RadioGroup)findViewById(R.id.group2);
        categoryButtons[0] = (RadioButton)findViewById(R.id.liuxingjinqu);
        categoryButtons[1] = (RadioButton)findViewById(R.id.xinxiduanxi);
        categoryButtons[2] = (RadioButton)findViewById(R.id.yingshiguanggao);
        categoryButtons[3] = (RadioButton)findViewById(R.id.djwuqu);
        categoryButtons[4] = (RadioButton)findViewById(R.id.dongmanyouxi);
        categoryButtons[5] = (RadioButton)findViewById(R.id.gaoxiaolinglei);

        categoryButtons[6] = (RadioButton)findViewById(R.id.rihanchaoliu);
        categoryButtons[7] = (RadioButton)findViewById(R.id.chunyinyue);
        categoryButtons[8] = (RadioButton)findViewById(R.id.oumeiliuxing);
        categoryButtons[9] = (RadioButton)findViewById(R.id.yueyuliuxing);

        // A RadioGroup keeps only its own children exclusive, so a checked button clears the other
        // group by hand. Uncheck events are ignored, so category keeps the last checked value.
        for (int i=0; i<=9; i++) {
            categoryButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        if (button.getParent() == categoryGroup1) {
                            categoryGroup2.clearCheck();
                        } else {
                            categoryGroup1.clearCheck();
                        }
                        if (button.getId() == R.id.liuxingjinqu) {
                            category = 1;
                        } else if (button.getId() == R.id.xinxiduanxi) {
                            category = 2;
                        } else if (button.getId() == R.id.yingshiguanggao) {
                            category = 3;
                        } else if (button.getId() == R.id.djwuqu) {
                            category = 4;
                        } else if (button.getId() == R.id.dongmanyouxi) {
                            category = 5;
                        }  else if (button.getId() == R.id.gaoxiaolinglei) {
                            category = 6;
                        }  else if (button.getId() == R.id.rihanchaoliu) {
                            // The last four codes add 24 to their place in the list, e.g. this
                            // seventh button gives 31.
                            category = 7 + 24;
                        }  else if (button.getId() == R.id.chunyinyue) {
                            category = 8 + 24;
                        }  else if (button.getId() == R.id.oumeiliuxing) {
                            category = 9 + 24;
                        }  else if (button.getId() == R.id.yueyuliuxing) {
                            category = 10 + 24;
                        }
                    }
                }
            });
        }

        closeButton = (ImageButton)findViewById(R.id.upload_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                RingUploadDialog.this.dismiss();
            }
        });
        uploadButton = (Button)findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                if (category == 0) {
                    Toast.makeText(context, R.string.pick_category, Toast.LENGTH_LONG).show();
                    return;
                }
                String userName = userNameEdit.getText().toString();
                // A name that is blank after trimming, e.g. "  ", gets the hint toast and the
                // dialog stays open.
                if (!TextUtils.isEmpty(userName.trim())) {
                    // The trimmed name is saved so the next dialog starts with it.
                    PrefsHelper.putString(context, "user_upload_name", userName.trim());
                    // The ring title is replaced with the edited text, untrimmed and even if
                    // empty, before the upload starts.
                    ring.name = ringNameEdit.getText().toString();
                    uploader.upload(ring, category);
                    ToastUtils.showMessageRes(R.string.ring_is_uploading);
                    RingUploadDialog.this.dismiss();
                } else {
                    Toast.makeText(context, R.string.input_user_name_hint, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
