/*
 * The last step of making a ring: the user names the recorded or cut audio and saves it. WavDataProcess
 * writes the selected part to the recordings folder, the ring joins the user's made-ring list, and
 * when the upload box is ticked the upload dialog opens before the activity finishes.
 */
package com.soldaren.ui.makering;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.duoshow.R;
import com.soldaren.ui.mine.RingUploadDialog;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.WavDataProcess;

import app.collect.UserRingListMgr;
import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.io.File;

/**
 * 类描述：制作铃声的保存界面
 */
public class MakeRingSaveFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "MakeRingSaveFragment";

	public interface SaveFragmentListener {
		/** 放弃当前音频，回到选择制作方式 */
		void onBackToChooseType();

		/** 铃声已保存（上传对话框关闭后），结束制作 */
		void onRecordFinished();
	}

	private SaveFragmentListener listener;
	private EditText nameEdit;
	private CheckBox uploadBox;
	private ProgressDialog progressDialog;
	private boolean saved;
	private MakeRingData ring;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (SaveFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_makering_save, container, false);
		nameEdit = (EditText) view.findViewById(R.id.et_ring_name);
		uploadBox = (CheckBox) view.findViewById(R.id.cb_upload_ring);
		view.findViewById(R.id.btn_save_ring).setOnClickListener(this);
		view.findViewById(R.id.btn_remake_ring).setOnClickListener(this);

		// 录音以“录音+时间”命名，剪辑沿用原文件名
		saved = false;
		WavDataProcess wav = WavDataProcess.getInstance();
		nameEdit.setText(wav.getMode() == 0 ? getString(R.string.record) + PhoneUtils.formatDate("MMddHHmmss") : wav.getFileName());
		return view;
	}

	public boolean isSaved() {
		return saved;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_remake_ring) {
			WavDataProcess.getInstance().reset();
			listener.onBackToChooseType();
			return;
		}
		if (saved) {
			finishSave();
			return;
		}
		String name = nameEdit.getText().toString().trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		if (name.isEmpty()) {
			Toast.makeText(getActivity(), R.string.ring_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		WavDataProcess wav = WavDataProcess.getInstance();
		String dir = PathUtil.getDir2(PathUtil.SOFT_RECORDINGS_DIR_ID);
		FileUtils.createDirectory(dir);
		String path = dir + name + "." + FileUtils.getFileExtension(wav.getFilePath());
		if (new File(path).exists()) {
			Toast.makeText(getActivity(), R.string.ring_name_exists, Toast.LENGTH_SHORT).show();
			return;
		}
		ring = new MakeRingData();
		ring.name = name;
		ring.localPath = path;
		ring.duration = (wav.getEditDurationMs() + 500) / 1000;
		ring.makeType = wav.getMode();
		ring.makeDate = PhoneUtils.formatDate("yyyy-MM-dd HH:mm");
		Logger.debug(TAG, "save ring to " + path);
		wav.saveAs(path, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				if (msg.what == WavDataProcess.MSG_SUCCESS) {
					saved = true;
					UserManager.getRingListManager().addRingToList(ring, UserRingListMgr.MAKE_LIST_ID);
				}
				return;
			}
			switch (msg.what) {
			case WavDataProcess.MSG_START:
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage(getString(R.string.ring_saving));
					progressDialog.setCancelable(false);
				}
				progressDialog.show();
				break;

			case WavDataProcess.MSG_SUCCESS:
				dismissProgress();
				saved = true;
				UserManager.getRingListManager().addRingToList(ring, UserRingListMgr.MAKE_LIST_ID);
				Toast.makeText(getActivity(), R.string.ring_save_success, Toast.LENGTH_SHORT).show();
				finishSave();
				break;

			case WavDataProcess.MSG_ERROR:
				dismissProgress();
				Toast.makeText(getActivity(), msg.obj instanceof String ? (String) msg.obj
						: getString(R.string.record_save_error), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** 勾选了上传时先打开上传对话框，对话框关闭后结束制作 */
	private void finishSave() {
		if (!uploadBox.isChecked()) {
			listener.onRecordFinished();
			return;
		}
		RingUploadDialog dialog = new RingUploadDialog(getActivity(), R.style.MelnoDexDialog, ring);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onRecordFinished();
			}
		});
		dialog.show();
	}
}
