/*
 * Lets the signed-in user edit their profile (name, intro, sex, head picture and background
 * picture), starting from a UserData passed in the launching intent. A picture goes from camera or
 * album to the REQUEST_IMAGE result, then through CropImageActivity to the REQUEST_CROP result,
 * and is then saved as a JPEG in the cache directory. Its path lands in headLocalPath or
 * bkgLocalPath according to pictureType. Saving uploads pending local files on a background task,
 * posts 0 or 1 to the main-thread handler, and saveUserInfo then posts only the changed fields as
 * JSON to "setuserinfo". Success updates the cached UserInfo and finishes with RESULT_OK plus
 * "new_user_data"; no change, back or exitPage finishes with RESULT_CANCELED.
 */
package com.soldaren.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.settings.CropImageActivity;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PermissionHelper;
import com.soldaren.util.AppUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.BcsUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jaeger.library.StatusBarUtil;
import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends SlidingActivity implements View.OnClickListener {
	private static final String TAG = "UserInfoEditActivity";
	/**
	 * Request codes that let onActivityResult tell a captured or picked picture from a finished
	 * crop.
	 */
	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Profile as it was when the page opened, used as the baseline for change detection; it stays
	 * null when the intent carries no "userdata", and saveUserInfo then only reports failure.
	 */
	private UserData userData;

	private TextView ddidTextView;
	private TextView sexTextView;
	private ImageView bkgImageView;
	private ImageView headImageView;

	private EditText nameEditText;
	private EditText introEditText;

	/**
	 * Remote URL of the uploaded head picture; it is written on the upload worker thread and read
	 * later on the main thread in saveUserInfo, and stays null until a head upload succeeds.
	 */
	private String headUrl;
	/**
	 * Set only after a cropped head picture is saved; a non-empty value means the next save will
	 * upload that file.
	 */
	private String headLocalPath;

	private String bkgUrl;
	private String bkgLocalPath;

	/**
	 * One shared dialog field for whichever picker (picture source or sex) was shown last; click
	 * handlers dismiss it through this field.
	 */
	private MessageDialog dialog;
	/**
	 * Either "head" or "bkg", set before the source picker opens and read again when the image and
	 * crop results arrive; any value other than "head", including null, is handled as background.
	 */
	private String pictureType;
	/**
	 * Name of the temp-dir file the camera is asked to write; onActivityResult rebuilds the uri
	 * from it when the camera returns no data uri.
	 */
	private String cameraImageName = null;

	/**
	 * Non-null only while a loading dialog is showing, so showLoading never stacks a second one.
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * Message codes for the handler: 0 means every pending upload succeeded (or none was pending),
	 * 1 means at least one failed.
	 */
	private final int zeroValue = 0;                       // 公用常数 0
	private final int oneValue = 1;                        // 公用常数 1

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userinfo_edit);

		StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
		}


		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_change_bkg).setOnClickListener(this);
		findViewById(R.id.btn_change_head).setOnClickListener(this);
		findViewById(R.id.btn_copy_ddid).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.et_user_name);
		introEditText = (EditText) findViewById(R.id.et_user_intro);
		ddidTextView = (TextView) findViewById(R.id.tv_ddid);
		sexTextView = (TextView) findViewById(R.id.tv_sex);
		sexTextView.setOnClickListener(this);
		bkgImageView = (ImageView) findViewById(R.id.iv_bkg);
		headImageView = (ImageView) findViewById(R.id.user_head);

		// Fields are filled only when the "userdata" extra is present; otherwise the views keep
		// their layout defaults.
		Intent intent = getIntent();
		if (intent != null) {
			UserData data = intent.getParcelableExtra("userdata");
			if (data != null) {
				userData = data;
				fillUserData(data);
			} else {
				Logger.e(TAG, "ringdata is null");
			}
		}
	}

	@Override
	public void onSlideClose() {

	}

	@Override
	public void exitPage() {
		// Leaving by slide-out never saves, so the caller is told the edit was cancelled.
		setResult(Activity.RESULT_CANCELED);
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.btn_save:
				// Saving begins with the picture uploads; the profile fields are posted only after
				// the handler receives the upload result.
				uploadImages();
				break;

			case R.id.btn_change_head:
				pictureType = "head";
				showChoosePicDialog();
				break;
			case R.id.btn_change_bkg:
				pictureType = "bkg";
				showChoosePicDialog();
				break;
			case R.id.btn_copy_ddid:
				if (null != userData) {
					// From API 11 the clipboard service is an android.content.ClipboardManager;
					// older releases only offer the android.text one. Both copy the ddid as plain
					// text.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(userData.ddid);
					} else {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(userData.ddid);
					}
					ToastUtils.show("已复制到剪贴板");
				}
				break;
			case R.id.tv_sex:
				showSexDialog();
				break;
			default:
				break;
		}
	}


	/**
	 * Width and height serve as both the aspect ratio and the output size, and the crop is written
	 * to a new timestamped file in the temp dir given as "save_path"; the result returns under
	 * reqCode.
	 */
	public void startCrop(Uri uri, int width, int height, int reqCode) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);

		intent.putExtra("save_path", PathUtil.getDir2(PathUtil.TEMP_DIR_ID) + "skin_" + String.valueOf(System.currentTimeMillis()) + ".png");
		startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so any picture chosen earlier stays in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_IMAGE:
					Uri originalUri = null;
					if (data != null) {
						originalUri = data.getData(); // 获得图片的uri
					}
					// With EXTRA_OUTPUT set, a camera may return no data uri, so the uri is
					// rebuilt from the file it was told to write. If there is no intent and no
					// camera file name, there is nothing to crop.
					if (originalUri == null && cameraImageName != null) {
						File file = new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID), cameraImageName);
						originalUri = Uri.fromFile(file);
					} else if (data == null) {
						return;
					}

					DisplayMetrics metric = new DisplayMetrics();
					UserInfoEditActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);

					// Reached when an intent came back but neither it nor a camera file name
					// yields a uri.
					if (originalUri == null) {
						ToastUtils.show("相机未提供图片,换个相机试试");
					} else {
						Logger.d(TAG, "捕获图片结束，准备截取图片");
						// Head crops are square at three quarters of the screen width; a 1080 px
						// wide screen gives 1080*3/4 = 810, so 810×810.
						if (pictureType != null && pictureType.equals("head")) {
							int mWidth = metric.widthPixels;
							startCrop(originalUri, mWidth * 3 / 4, mWidth * 3 / 4, REQUEST_CROP);
						} else {
							int mWidth = metric.widthPixels;
							// Background crops are 10:7; on a 1080 px screen the height is
							// 810*7/10 = 567, so 810×567, with integer division applied left to
							// right.
							startCrop(originalUri, mWidth * 3 / 4, mWidth * 3 / 4 * 7 / 10, REQUEST_CROP);
						}
					}
					break;

				case REQUEST_CROP:
					// The cropped file at the returned uri path is tried first, then a "data"
					// Bitmap extra; if neither yields a bitmap, the stored picture is left
					// unchanged.
					Uri mUri = data.getData();
					Bitmap bitmap = null;
					if (mUri != null) {
						//如果url不为空则可以直接设置图片
						bitmap = BitmapFactory.decodeFile(mUri.getPath());
					}

					//如果url为空则尝试从bundle的data键值获取bitmap
					if (bitmap == null) {
						Bundle bundle = data.getExtras();
						//若有图片存在bundle中
						if (bundle != null) {
							bitmap = (Bitmap) bundle.get("data");
						}
					}
					if (bitmap != null) {
						saveCroppedImage(bitmap);
					}
					break;
			}
		}

	}

	/**
	 * Granting opens the camera directly; a denial shows a dialog that can open the app's
	 * permission settings, and the rationale dialog lets the user resume or cancel the pending
	 * request.
	 */
	private void requestCameraPermission() {
		// 使用AndPermission申请相机权限
		AndPermission.with(UserInfoEditActivity.this)
				.runtime()
				.permission(Manifest.permission.CAMERA)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						openCamera();
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						Logger.d(TAG, "onDenied");
						// 没有相机权限，获取相机权限
						AlertDialog d = new AlertDialog.Builder(UserInfoEditActivity.this).setMessage("拍摄头像需要开启 [相机权限]")
								.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PermissionUtils.openAppPermissionSettings(UserInfoEditActivity.this, 0);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create();
						d.show();
					}
				})
				.rationale(new Rationale<List<String>>() {
					@Override
					public void showRationale(final Context context, List<String> permissions, final RequestExecutor request) {
						Logger.d(TAG, "showRationale");
						AlertDialog d = new AlertDialog.Builder(context).setMessage("拍摄头像需要开启 [相机权限]")
								.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										request.execute();     // 用户同意授权，继续。
										dialog.cancel();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										request.cancel();      // 用户拒绝授权，取消。
										dialog.cancel();
									}
								}).create();
						d.show();
					}
				})
				.start();
	}


	/**
	 * Clearing the field lets the next showLoading create a fresh dialog.
	 */
	void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(UserInfoEditActivity.this);
			loadingDialog.setLoadingText(message);
			// Back can close the dialog but a touch outside it cannot.
			loadingDialog.setCancelableOnBack(true);
			loadingDialog.setCancelableOnTouchOutside(false);
			loadingDialog.show();
		}
	}


	private void openCamera() {

		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp gives each capture its own file, and the name is kept in the
		// field so the result handler can find it.
		cameraImageName = Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";
		File file = new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID), cameraImageName);
		Uri imageUri = AndPermission.getFileUri(UserInfoEditActivity.this, file);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		PackageManager pm = RingDDApp.getInstance().getApplicationContext().getPackageManager();
		// A null ResolveInfo means no installed app handles the intent; starting it anyway would
		// throw ActivityNotFoundException, so a toast is shown instead.
		ResolveInfo info = pm.resolveActivity(cameraintent, PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null) {
			// 没有安装相机
			ToastUtils.show("请先安装相机");
			return;
		}
		startActivityForResult(cameraintent, REQUEST_IMAGE);
	}

	private void openAlbum() {
		// The album needs storage permission through PermissionHelper; only onGranted launches the
		// picker, and the result comes back under the same REQUEST_IMAGE code as the camera.
		PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 查看
				// 图片

				PackageManager pm = RingDDApp.getInstance().getApplicationContext().getPackageManager();
				ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (info == null) {
					// 没有安装相册
					ToastUtils.show("请先安装相册");
					return;
				}

				startActivityForResult(intent, REQUEST_IMAGE);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public String getRationaleMessage() {
				return "从相册选取图片需要使用(存储)权限，请您授予该权限";
			}

			@Override
			public String getDeniedMessage() {
				return null;
			}
		});
	}

	/**
	 * The camera option first asks for confirmation before requesting permission; both options
	 * close the picker through the shared dialog field.
	 */
	private void showChoosePicDialog() {
		final View view = LayoutInflater.from(this).inflate(R.layout.choise_choose_pic, null, false);

		View camera = view.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog d = new AlertDialog.Builder(UserInfoEditActivity.this).setMessage("拍摄头像需要获取相机权限，请您授权！")
						.setCancelable(false).setPositiveButton("确定", (dialog, which) -> {
							requestCameraPermission();
							dialog.cancel();              // 确定申请相机权限
						}).setNegativeButton("取消", (dialog, which) -> dialog.cancel()).create();
				d.show();

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		View album = view.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// The listeners above read the dialog field when clicked, so assigning it here lets them
		// dismiss this very dialog.
		dialog = new MessageDialog.AlertDialogBuilder(UserInfoEditActivity.this).setView(view).create();
		dialog.show();
	}

	/**
	 * A choice only changes the text shown; saveUserInfo later compares that text with the
	 * original sex and sends it as is.
	 */
	private void showSexDialog() {
		final View view = LayoutInflater.from(this).inflate(R.layout.choice_set_sex, null, false);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.selector_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.male:
						sexTextView.setText("男");
						break;
					case R.id.female:
						sexTextView.setText("女");
						break;
					case R.id.secket:
						sexTextView.setText("保密");
						break;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog = new MessageDialog.AlertDialogBuilder(UserInfoEditActivity.this).setView(view).create();
		dialog.show();
	}

	/**
	 * Empty picture URLs skip loading so the layout image stays; an empty ddid hides its view
	 * while INVISIBLE keeps its space; intro is set only when non-empty.
	 */
	private void fillUserData(UserData data) {
		nameEditText.setText(data.userName);
		if (!StringUtils.isEmpty(data.headUrl)) {
			ImageLoader.getInstance().displayImage(data.headUrl, headImageView, ImageOptions.getInstance().getUserHeadOptions());
		}

		if (!StringUtils.isEmpty(data.ddid)) {
			ddidTextView.setText("" + data.ddid);
		} else {
			ddidTextView.setVisibility(View.INVISIBLE);
		}

		if (!StringUtils.isEmpty(data.bgurl)) {
			ImageLoader.getInstance().displayImage(data.bgurl, bkgImageView, ImageOptions.getInstance().getBlankOptions());
		}

		if (!StringUtils.isEmpty(data.intro)) {
			introEditText.setText(data.intro);
		}
		// Sex is set even when null, so the text view always mirrors the passed value.
		sexTextView.setText(data.sex);
	}

	/**
	 * The file name joins the user's ddid with a 14-digit yyyyMMddHHmmss stamp in the cache dir
	 * and is saved as JPEG at quality 90. The path is also wrapped as a file scheme URI so
	 * ImageLoader can show the local copy at once.
	 */
	private void saveCroppedImage(Bitmap bitmap) {
		String fileName;
		String filePath;
		String imgUrl;

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

		String date = format.format(new Date());
		UserInfo info = UserManager.getInstance().getUserInfo();
		if ((null != pictureType) && pictureType.equals("head")) {
			fileName = "user_head_" + info.getDDid() + "_" + date + ".jpg";
			filePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + fileName;
			imgUrl = ImageDownloader.Scheme.FILE.wrap(filePath);
		} else {
			fileName = "user_bkg_" + info.getDDid() + "_" + date + ".jpg";
			filePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + fileName;
			imgUrl = ImageDownloader.Scheme.FILE.wrap(filePath);
		}

		Logger.d(TAG, " 压缩图片, 路径：" + filePath);

		// If writing fails, the local path fields keep their previous value, so an earlier saved
		// picture is still the one uploaded.
		if (AppUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, filePath)) {
			// 保存成功，设置好本地路径
			Logger.d(TAG, "保存图片成功");
			if ((pictureType != null) && pictureType.equals("head")) {
				headLocalPath = filePath;
				ImageLoader.getInstance().displayImage(imgUrl, headImageView, ImageOptions.getInstance().getUserHeadOptions());
			} else {
				bkgLocalPath = filePath;
				ImageLoader.getInstance().displayImage(imgUrl, bkgImageView, ImageOptions.getInstance().getBlankOptions());
			}
		} else {
			Logger.w(TAG, "保存图片出错");
			ToastUtils.show("保存图片出错");
		}

	}

	/**
	 * Runs off the main thread: the background is uploaded first, then the head, each only when a
	 * local file is pending. A failed upload does not stop the other, and code 0 is sent even when
	 * nothing was pending, which leads straight to saveUserInfo.
	 */
	private void uploadImages() {
		// 如果不为空，上传到bcs
		showLoading("请稍候...");
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean uploadFailed = false;
				if (!StringUtils.isEmpty(bkgLocalPath)) {
					if (BcsUtils.uploadFile(bkgLocalPath, FileUtils.getFileName(bkgLocalPath), BcsUtils.BcsFileType.userBkg)) {
						bkgUrl = BcsUtils.getFileUrl(FileUtils.getFileName(bkgLocalPath), BcsUtils.BcsFileType.userBkg);
						Logger.d(TAG, "上传bkg成功， url:" + bkgUrl);
					} else {
						Logger.d(TAG, "上传bkg失败");
						uploadFailed = true;
					}
				}

				if (!StringUtils.isEmpty(headLocalPath)) {
					if (BcsUtils.uploadFile(headLocalPath, FileUtils.getFileName(headLocalPath), BcsUtils.BcsFileType.userHead)) {
						headUrl = BcsUtils.getFileUrl(FileUtils.getFileName(headLocalPath), BcsUtils.BcsFileType.userHead);
						Logger.d(TAG, "上传bkg成功， url:" + headUrl);
					} else {
						Logger.d(TAG, "上传head失败");
						uploadFailed = true;
					}
				}

				// The result goes back through the handler because saveUserInfo reads views and
				// must run on the main thread.
				Message msg = new Message();
				msg.what = uploadFailed ? oneValue : zeroValue;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so the default constructor
	 * binds it to the main Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == zeroValue) {
				saveUserInfo();
			} else if (msg.what == oneValue) {
				dismissLoading();
				ToastUtils.show("资料修改失败!");
			}
		}
	};

	/**
	 * Each text field counts as changed only when it differs from the original, with a null
	 * original treated as ""; a null userName and an empty box give "" equals "", so no change.
	 * Any non-empty uploaded URL always counts as a change.
	 */
	private void saveUserInfo() {
		if (null == userData) {
			dismissLoading();
			ToastUtils.show("资料修改失败!");
			return;
		}

		boolean needUpdate = false;   // 如果无修改不需要保存
		UserInfo info = UserManager.getInstance().getUserInfo();
		String name = nameEditText.getText().toString();
		String sex = sexTextView.getText().toString();
		String intro = introEditText.getText().toString();
		JSONObject json = new JSONObject();
		UserData newData = new UserData();

		try {
			if (!name.equals(userData.userName == null ? "" : userData.userName)) {
				// Name and intro are URL-encoded in the JSON, while newData keeps the raw text for
				// the caller.
				json.put("usernamev1", NumberUtils.urlEncode(name));
				newData.userName = name;
				needUpdate = true;
			}

			if (!StringUtils.isEmpty(bkgUrl)) {
				json.put("bgurl", bkgUrl);
				newData.bgurl = bkgUrl;
				needUpdate = true;
			}

			if (!StringUtils.isEmpty(headUrl)) {
				json.put("headurlv1", headUrl);
				newData.headUrl = headUrl;
				needUpdate = true;
			}

			if (!sex.equals(userData.sex == null ? "" : userData.sex)) {
				json.put("sex", sex);
				newData.sex = sex;
				needUpdate = true;
			}

			if (!intro.equals(userData.intro == null ? "" : userData.intro)) {
				json.put("intro", NumberUtils.urlEncode(intro));
				newData.intro = intro;
				needUpdate = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (needUpdate) {
			Logger.d(TAG, "有变化，提交修改");          // 有数据更改才保存
			Logger.d(TAG, "json:" + json.toString());
			// Posts the changed fields for the current user's uid, taken from UserManager rather
			// than from userData.
			HttpRequestHelper.postJson("setuserinfo", "&tuid=" + info.getUid(), json, new HttpRequestHelper.RawResultCallback() {
				@Override
				public void onSuccess(String response) {
					Logger.d(TAG, "保存成功, res:" + response);
					// 保存成功，更新本地缓存信息
					dismissLoading();
					UserInfo userInfo = UserManager.getInstance().getUserInfo();
					// Only name and head picture go into the cached UserInfo; the background, sex
					// and intro reach the caller only through the result intent.
					if (!StringUtils.isEmpty(newData.userName)) {
						userInfo.setUserName(newData.userName);
					}
					if (!StringUtils.isEmpty(newData.headUrl)) {
						userInfo.setHeadPic(newData.headUrl);
					}

					UserManager.getInstance().updateUserInfo(userInfo);

					Intent it = new Intent();
					// newData holds only the changed fields; the others keep the defaults of a new
					// UserData.
					it.putExtra("new_user_data", newData);
					setResult(RESULT_OK, it);
					finish();
				}

				@Override
				public void onFailure(String code, String msg) {
					Logger.d(TAG, "保存失败");
					dismissLoading();
					ToastUtils.show("资料修改失败!");
				}
			});
		} else {
			// With nothing changed, no request is sent and the caller sees a cancel.
			Logger.d(TAG, "无改变，quit");
			dismissLoading();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
