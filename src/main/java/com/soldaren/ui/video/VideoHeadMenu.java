/*
 * Wires the four buttons of the video home header and drives the transparent call-show and
 * transparent camera-wallpaper setup flows. A click sets the shared mode field, which every later
 * dialog, permission callback and result handler reads to choose its wording and action. The
 * camera flow runs from a tip dialog to a runtime permission request, then to either the preview
 * activity for call-show or the live wallpaper picker. The hosting fragment must forward
 * onActivityResult here so success or failure is reported. Each handled click is also logged as an
 * analytics event.
 */
package com.soldaren.ui.video;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.soldaren.duoshow.R;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.soldaren.ui.utils.PermissionTipDialog;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.local.LocalVideoActivity;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.PermissionHelper;
import com.soldaren.util.OrderRecorder;
import com.soldaren.wallpaper.CameraWallpaperService;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import app.log.Logger;

import java.io.IOException;
import java.util.List;

public class VideoHeadMenu implements View.OnClickListener {
	private final String logTag = "HeadMenu";
    /**
     * Values for mode; callshowMode is the default until a wallpaper click switches it.
     */
    private final int callshowMode = 0;
    private final int wallpaperMode = 1;
	private int mode = callshowMode;

	private Fragment fragment;
	/**
	 * Set when the user cancels the rationale dialog so the denial that follows does not open a
	 * second, settings dialog; cleared at the start of each camera flow.
	 */
	private boolean permissionDenied = false;
    /**
     * Request code for the call-show preview activity, matched again in onActivityResult.
     */
    private final int transparentRequestCode = 102;

    /**
     * With a null argument the constructor returns early, leaving fragment null and no listeners
     * attached.
     */
    public VideoHeadMenu(Fragment fragment, View headView) {
        if (fragment == null || headView == null) {
            return;
        }

        this.fragment = fragment;
        headView.findViewById(R.id.video_home_head_callshow).setOnClickListener(this);
        headView.findViewById(R.id.video_home_head_local).setOnClickListener(this);
        headView.findViewById(R.id.video_home_head_wallpaper).setOnClickListener(this);
        headView.findViewById(R.id.video_home_head_permission).setOnClickListener(this);
    }

	/**
	 * Shows an explanatory tip before the system camera prompt; the permission request only starts
	 * from the tip's OK button.
	 */
	private void showCameraPermissionTip() {
		permissionDenied = false;
		Activity activity = fragment.getActivity();
		// Without a usable activity the tip cannot be shown, so the permission request is made
		// directly.
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			requestCameraPermission();
			return;
		}
		// The feature name follows mode, so the same tip text serves both call-show and wallpaper.
		String desc =
                (mode == callshowMode ? "透明来电秀" : "透明动态壁纸") + "需要开启 [相机权限]";
		new PermissionTipDialog(activity, new PermissionTipDialog.OnOkListener() {
			@Override
			public void onOk() {
				requestCameraPermission();
			}
		}).highlight("相机权限", desc).show();
	}

    private void openLocalVideoList() {
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        // Storage permission gates the local video list: only onGranted opens it, and onCancel
        // does nothing.
        PermissionHelper.requestStoragePermission(context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                fragment.startActivity(new Intent(context, LocalVideoActivity.class));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public String getRationaleMessage() {
                return "读取本地视频需要[存储]权限";
            }

            @Override
            public String getDeniedMessage() {
                return null;
            }
        });
    }

	/**
	 * Colours the characters from start to end-1; callers pass the label's full length, for
	 * example 0 to 4 for the four-character 继续使用, so the whole button label is coloured.
	 */
	private SpannableStringBuilder buildColoredText(@NonNull String text, @ColorInt int color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Camera request with three outcomes: a grant continues the flow for the current mode, a
	 * denial offers the app settings page, and the rationale dialog lets the user resume or
	 * abandon the pending request through the executor.
	 */
	private void requestCameraPermission() {
		AndPermission.with(fragment)
				.runtime()
				.permission(Manifest.permission.CAMERA)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						// Call-show opens the preview activity for a result under
						// transparentRequestCode; wallpaper opens the live wallpaper picker.
						if (mode == callshowMode) {
							// 相机权限已经获取，跳到预览页
							fragment.startActivityForResult(new Intent(fragment.getContext(), TransparentCSPreviewActivity.class),
                                    transparentRequestCode);
						} else if (mode == wallpaperMode) {
							// 相机权限已经获取，设置动态壁纸
							openWallpaperPicker();
						}
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						// 拒绝相机权限，提示跳转设置页授权
						Logger.debug(logTag, "onDenied");
						// Stays quiet when the user already declined in the rationale dialog of
						// this flow.
						if (permissionDenied) {
							return;
						}
						Context ctx = fragment.getContext();
						String desc = (mode == callshowMode ? "透明来电秀" : "透明动态壁纸")
								+ "需要开启 [相机权限]";
						// Without a context only a toast can carry the message.
						if (ctx == null) {
							ToastUtils.show(desc);
							return;
						}
						new AlertDialog.Builder(ctx)
								.setMessage(desc)
								.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										openAuthorizationSettings();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create().show();
					}
				})
				.rationale(new Rationale<List<String>>() {
					@Override
					public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
						// 显示为何需要该权限
						Logger.debug(logTag, "showRationale");
						new AlertDialog.Builder(context)
								.setMessage((mode == callshowMode ? "透明来电秀" : "透明动态壁纸") + "需要开启 [相机权限]")
								.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, int which) {
										// execute resumes the pending system prompt, after which
										// the grant or denial handler runs.
										executor.execute();
										dialog.cancel();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, int which) {
										// The flag is set before cancel so the denial handler for
										// this request returns early.
										permissionDenied = true;
										executor.cancel();
										dialog.cancel();
									}
								}).create().show();
					}
				})
				.start();
	}

	/**
	 * Undoes whatever the current mode set: call-show turns the call-show mode off, and wallpaper
	 * clears the system wallpaper, with an I/O failure only printed.
	 */
	private void restoreDefault() {
		if (mode == callshowMode) {
            CallShowManager.getInstance().setCallShowMode(false);
		} else {
			try {
				WallpaperManager.getInstance(fragment.getContext()).clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offered when the chosen feature is already active; 继续使用 just closes the dialog, while 恢复
	 * calls restoreDefault for the same mode.
	 */
	private void showAlreadySetDialog() {
		if (fragment == null || fragment.getContext() == null) {
			return;
		}
		Context context = fragment.getContext();
		new AlertDialog.Builder(context)
            .setMessage("您已经设置过" +
                    (mode == callshowMode ? "[透明来电秀]了，点击‘恢复’可关闭透明来电秀" :
                            "[透明壁纸]了，点击‘恢复’可恢复至系统默认壁纸") )
            .setPositiveButton(buildColoredText("继续使用",
                    ContextCompat.getColor(context, R.color.duoshow_colorPrimaryLight), 0, 4),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
		    }).setNegativeButton(buildColoredText("恢复",
                    ContextCompat.getColor(context, R.color.duoshow_tab_text_selected), 0, 2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            restoreDefault();
                            dialog.cancel();
                        }
                    }).create().show();
	}

	/**
	 * Confirmation shown from onActivityResult once a setup has been verified.
	 */
	private void showSetSuccessDialog() {
		if (fragment == null || fragment.getContext() == null) {
			return;
		}
        Context context = fragment.getContext();
        new AlertDialog.Builder(context)
            .setMessage("恭喜您成功设置" + (mode == callshowMode ? "[透明来电秀]" : "[透明壁纸]") )
            .setPositiveButton(buildColoredText("确定",
                    ContextCompat.getColor(context, R.color.duoshow_tab_text_selected), 0, 2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
	}

	/**
	 * Asks WallpaperUtil, started from the fragment, to set this package's CameraWallpaperService
	 * as the live wallpaper.
	 */
	private void openWallpaperPicker() {
	    Context context = fragment.getContext();
	    if (context == null) {
	        return;
        }

		WallpaperUtil.setLiveWallpaperFromFragment(fragment, context.getPackageName(), CameraWallpaperService.class.getName());
	}

	private void openAuthorizationSettings() {
	    PermissionUtils.openAppPermissionSettings(fragment.getActivity(), 0);
    }

	/**
	 * Must be called by the fragment with its activity results; request codes other than 101 and
	 * transparentRequestCode are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 is treated as the wallpaper flow: success is confirmed by
		// syncWallpaperService, then logged to statistics and analytics before the success dialog
		// appears.
		if (requestCode == 101) {
            if (WallpaperUtil.syncWallpaperService(fragment.getContext(), CameraWallpaperService.class.getName())) {
                OrderRecorder.logVideoAction("transparent", 5, "&from=transparent");
                MobclickAgent.onEvent(fragment.getContext(), "transparent_theme_usage", "wallpaper");
                showSetSuccessDialog();
            } else {
                ToastUtils.show("设置失败");
            }
		} else if (requestCode == transparentRequestCode) {
		    // 设置来电秀流程
			if (CallShowManager.getInstance().isVideoMode()) {
				showSetSuccessDialog();
			} else {
				ToastUtils.show("设置失败");
			}
		}
	}

	/**
	 * Dispatches by view id and ends with one head_menu_click event, except when an unsupported
	 * device returns early.
	 */
	@Override
	public void onClick(View v) {
	    String from;
	    // Only the call-show and permission buttons check support, so wallpaper and local video
	    // still work on unsupported devices.
	    boolean isSupport = CallShowManager.getInstance().isSupported();
		switch (v.getId()) {
			case R.id.video_home_head_callshow:
				if (!isSupport) {
					ToastUtils.show("设备不支持");
					return;
				}
				// mode must be set before the dialogs below, because they and the permission
				// callbacks read it.
				mode = callshowMode;
				// An active call-show skips the permission flow and offers continue or restore
				// instead.
				if (CallShowManager.getInstance().isVideoMode()) {
					showAlreadySetDialog();
				} else {
					showCameraPermissionTip();
				}
				from = "callshow";
				break;
			case R.id.video_home_head_local:
			    openLocalVideoList();
			    from = "local";
                break;
			case R.id.video_home_head_wallpaper:
				mode = wallpaperMode;
				// "Already set" means CameraWallpaperService is the live wallpaper, checked by its
				// class name.
				if (WallpaperUtil.isLiveWallpaperSet(fragment.getContext(), CameraWallpaperService.class.getName())) {
					// 壁纸已经设置过，显示已经设置的dialog
					showAlreadySetDialog();
				} else {
					showCameraPermissionTip();
				}
				from = "wallpaper";
				break;
			case R.id.video_home_head_permission:
				if (!isSupport) {
					ToastUtils.show("设备不支持");
					return;
				}
				fragment.startActivity(new Intent(fragment.getContext(), FixFailActivity.class));
				from = "permission";
				break;
			default:
			    // Unmatched ids still log an event, with from set to "unknow".
			    from = "unknow";
				break;
		}

		MobclickAgent.onEvent(fragment.getContext(), "head_menu_click", from);
	}
}
