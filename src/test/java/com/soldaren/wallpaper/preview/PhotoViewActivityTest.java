package com.soldaren.wallpaper.preview;

import static com.soldaren.wallpaper.WallpaperScreensTest.fragments;
import static com.soldaren.wallpaper.WallpaperScreensTest.grid;
import static com.soldaren.wallpaper.WallpaperScreensTest.list;
import static com.soldaren.wallpaper.WallpaperScreensTest.openPictures;
import static com.soldaren.wallpaper.WallpaperScreensTest.openWallpaperTab;
import static com.soldaren.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.ui.mine.MyRingtoneFrag;
import com.soldaren.util.PhoneUtils;
import com.soldaren.wallpaper.PhotoFavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The full-screen picture preview, saving and setting a picture, collecting it, unlocking an original. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

	/** The phone's media store, which the host lacks: image rows kept in memory, their files in shared storage. */
	public static class MediaStoreHost extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues row = new ContentValues(values);
			long id = rows.size() + 1;
			row.put(MediaStore.Images.Media._ID, id);
			File file = new File(Environment.getExternalStoragePublicDirectory(row.getAsString(MediaStore.Images.Media.RELATIVE_PATH)),
					row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
			row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			rows.add(row);
			return ContentUris.withAppendedId(uri, id);
		}

		/** Selections of the form "column=?". */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
			MatrixCursor cursor = new MatrixCursor(columns);
			String column = selection.substring(0, selection.indexOf('='));
			for (ContentValues row : rows) {
				if (args[0].equals(row.getAsString(column))) {
					cursor.addRow(new Object[] {row.get(columns[0]), row.get(columns[1]), row.get(columns[2])});
				}
			}
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
			return 1;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA));
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	private RingToneMelnodexActivity main;

	@Before
	public void startBackend() {
		BackendServer.start().reset();
	}

	/** Wallpaper tab -> 静态壁纸 -> 最热, the cell at index tapped: the preview it opens. */
	private ActivityController<PhotoViewActivity> openFromHotList(int index) throws Exception {
		main = openWallpaperTab();
		openPictures(main);
		RecyclerView hot = grid(list(main, 0));
		waitFor("hot list", () -> hot.getAdapter().getItemCount() == 3);
		hot.findViewHolderForAdapterPosition(index).itemView.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PhotoViewActivity> preview = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	private static View page(PhotoViewActivity preview, int position) {
		RecyclerView pages = preview.findViewById(R.id.photo_list);
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}

	private static boolean logged(String action, String picId) {
		for (String r : BackendServer.start().requests()) {
			if (r.contains("/log.php") && r.contains("ringDD_ar:" + action) && r.contains("picId=" + picId + "&")) {
				return true;
			}
		}
		return false;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A grid tap opens the preview on that picture (logged to the server); settling on the first page, a right swipe closes it; with no list it finishes. */
	@Test
	public void gridTapOpensPreviewThatClosesOnRightSwipeAtFirstPage() throws Exception {
		ActivityController<PhotoViewActivity> controller = openFromHotList(1);
		PhotoViewActivity preview = controller.get();
		assertFalse(preview.isFinishing());
		waitFor("preview log", () -> logged("viewpic", "502"));

		RecyclerView pages = preview.findViewById(R.id.photo_list);
		pages.smoothScrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("已经是第一张了", ShadowToast.getTextOfLatestToast());

		long t = SystemClock.uptimeMillis();
		float right = 100 + PhoneUtils.dpToPx(10.0F) + 20;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, 200, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, 200, 0));
		assertTrue(preview.isFinishing());
		controller.pause().stop().destroy();

		// the list went with the closed preview: the same intent now finds nothing to show
		PhotoViewActivity empty = Robolectric.buildActivity(PhotoViewActivity.class, preview.getIntent()).setup().get();
		assertTrue(empty.isFinishing());
	}

	/** The save button downloads the picture into the album (a Pictures row of the media store). */
	@Test
	public void saveButtonPutsThePictureInTheAlbum() throws Exception {
		MediaStoreHost media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		PhotoViewActivity preview = openFromHotList(1).get();
		page(preview, 1).findViewById(R.id.download_btn).performClick();
		waitFor("saved", () -> "已保存至手机相册".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(1, media.rows.size());
		ContentValues row = media.rows.get(0);
		assertEquals(Environment.DIRECTORY_PICTURES, row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
		assertEquals(0, (int) row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
		byte[] picture = fetch("http://www.picture-host.example/wallpaper/img/502.jpg");
		assertArrayEquals(picture, Files.readAllBytes(new File(row.getAsString(MediaStore.Images.Media.DATA)).toPath()));
		assertTrue(logged("setpic", "502"));
	}

	/** Set -> the lock / home popup -> 锁屏: the picture becomes the lock screen wallpaper, 设置成功. */
	@Test
	public void setAsLockScreenWallpaper() throws Exception {
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		PhotoViewActivity preview = openFromHotList(1).get();
		page(preview, 1).findViewById(R.id.set_wallpaper).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_set_lock).performClick();
		assertFalse(menu.isShowing());
		waitFor("set", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
		assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	/** Collect -> 收藏成功; Mine -> 我收藏的图片 lists it, and a tap there opens its preview. */
	@Test
	public void collectedPictureAppearsInPhotoFavourites() throws Exception {
		PhotoViewActivity preview = openFromHotList(1).get();
		page(preview, 1).findViewById(R.id.collect_btn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		((android.widget.RadioGroup) main.findViewById(R.id.navi_group)).check(R.id.buttonFour);
		shadowOf(Looper.getMainLooper()).idle();
		MyRingtoneFrag mine = fragments(main, MyRingtoneFrag.class).get(0);
		ListView items = mine.getView().findViewById(R.id.lv_mine_item);
		int row = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			TextView title = items.getAdapter().getView(i, null, items).findViewById(R.id.tv_title);
			if (title != null && "我收藏的图片".contentEquals(title.getText())) {
				row = i;
			}
		}
		items.performItemClick(null, row, row);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoFavoriteActivity.class.getName(), open.getComponent().getClassName());

		PhotoFavoriteActivity favourites = Robolectric.buildActivity(PhotoFavoriteActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = favourites.findViewById(R.id.fav_photo_list);
		assertEquals(1, grid.getAdapter().getItemCount());
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent view = shadowOf(favourites).getNextStartedActivity();
		assertEquals("user_collect_photo", view.getStringExtra("list_id"));
		PhotoViewActivity again = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
		assertFalse(again.isFinishing());
		assertEquals(1, ((RecyclerView) again.findViewById(R.id.photo_list)).getAdapter().getItemCount());
	}

	/**
	 * With a reward-ad position in the server config (read after the first-run consent), the unlock button of an
	 * original shows the reward ad; watched to the end, the unlock is ordered from the origin server and the page
	 * rebinds: no unlock button, the set/save buttons, the original picture loaded.
	 */
	@Test
	public void rewardAdUnlocksTheOriginal() throws Exception {
		JsonObject position = new JsonObject();
		position.addProperty("type", "tt");
		position.addProperty("posid", "945000001");
		position.addProperty("price", "100");
		JsonArray ads = new JsonArray();
		ads.add(position);
		JsonObject reward = new JsonObject();
		reward.addProperty("name", "down_reward_ad");
		reward.addProperty("enable", "true");
		reward.add("ads", ads);
		BackendServer.start().store().putConfig(reward);

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.permission_ok_btn).performClick();
		waitFor("server config", () -> ConfigManager.getInstance().getRewardAds().size() == 1);

		PhotoViewActivity preview = openFromHotList(0).get();
		View page = page(preview, 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.unlockButton).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.setContainer).getVisibility());

		page.findViewById(R.id.unlockButton).performClick();
		waitFor("reward ad", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
		ShadowDialog.getLatestDialog().dismiss(); // watched to the end

		waitFor("original loaded", () -> {
			for (String r : BackendServer.start().requests()) {
				if (r.contains("/wallpaper/original/501.jpg")) {
					return true;
				}
			}
			return false;
		});
		View rebound = page(preview, 0);
		assertEquals(View.GONE, rebound.findViewById(R.id.unlockButton).getVisibility());
		assertEquals(View.VISIBLE, rebound.findViewById(R.id.setContainer).getVisibility());
		List<Map<String, String>> orders = BackendServer.start().store().originOrders();
		assertEquals(1, orders.size());
		assertEquals("501", orders.get(0).get("res_id"));
		assertEquals("videoad", orders.get(0).get("type"));
	}
}
