/*
 * Hosts one list screen, chosen by the "list_id" extra and titled by the "title" extra. onCreate
 * picks a fragment by listId: the user's collection, made rings, the user's video favourites,
 * videos related to the ring in the "rid" extra, or a DDListFragment of rings. A ring list is
 * either favourites, downloads, or a normal list keyed by listId. The chosen fragment is added to
 * list_frag_layout in a single transaction. Only the video-favourites branch keeps its adapter and
 * fragment, so that onActivityResult can refresh that list later.
 */
package com.soldaren.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.mine.MakeRingFragment;
import com.soldaren.ui.mine.UserCollectFragment;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.StateListAdapter;
import com.soldaren.ui.utils.VideoListAdapter;
import com.soldaren.ui.video.VideoHomeFragment;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;

import lib.core.module.manager.UserManager;
import app.log.Logger;
import app.list.RingList;

public class RingListActivity extends SlidingActivity {
	private static final String TAG = "RingListActivity";
	/**
	 * From the "list_id" extra; it selects the fragment, and onActivityResult checks it again.
	 */
	private String listId;

	/**
	 * adapter and listFragment are set only in the "user_video_fav" branch and stay null for every
	 * other list.
	 */
	private StateListAdapter adapter;
	private DDListFragment listFragment;

	/**
	 * Used to match results in onActivityResult; a caller must start its activity with this code
	 * for the refresh to happen.
	 */
	public final static int REQUEST_CODE = 10;

	@Override
	public void exitPage() {
		finish();
	}

	@Override
	public void onSlideClose() {
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A refresh needs this request code, result code 6 and non-null data, and only the
		// video-favourites list is redrawn.
		if (requestCode == REQUEST_CODE && resultCode == 6 && data != null) {
			if (!StringUtils.isEmpty(listId) && listId.equals("user_video_fav") &&
					listFragment != null && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringlist);
		StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.duoshow_colorPrimary), 0);

		// setNavigationBarColor exists only from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			int color = ContextCompat.getColor(this, R.color.duoshow_colorPrimary);
			window.setNavigationBarColor(color);
		}

		Intent intent = getIntent();
		// With no intent, no fragment is added and only the back button is wired.
		if (intent != null) {
			listId = intent.getStringExtra("list_id");
			String title = intent.getStringExtra("title");
			String uid = intent.getStringExtra("rid");
			Logger.debug(TAG, "listid:" + listId + ",title:" + title);

			((TextView)findViewById(R.id.title)).setText(title);

			Fragment fragment;
			// The first two comparisons put the constant first, but later branches call
			// listId.equals, so the "list_id" extra must be present.
			if ("user_collect".equals(listId)) {
				fragment = new UserCollectFragment();
			} else if ("user_make".equals(listId)) {
				fragment = new MakeRingFragment();
			} else if (listId.equals("user_video_fav")) {
				fragment = new DDListFragment();
				listFragment = (DDListFragment) fragment;

				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// The current user's uid selects whose video favourites are loaded.
				RingList videoList = new RingList(ListType.LIST_TYPE.list_user_video_fav, userInfo.getUid(), false);
				Bundle data = new Bundle();
				// An empty argument bundle: this branch sets its adapter directly on the fragment
				// instead.
				fragment.setArguments(data);

				adapter = new VideoListAdapter(this);
				listFragment.setAdapter(adapter);
				listFragment.setRingList(videoList);
			} else if (listId.equals("ring_related_video")) {
				VideoHomeFragment newFragment = new VideoHomeFragment();
				fragment = newFragment;

				boolean watchFilter = ConfigManager.getInstance().getBoolean("video_watch_filter");
				boolean duplicateFilter = ConfigManager.getInstance().getBoolean("video_duplicate_filter");
				// The "rid" extra (held in uid) keys the related-video list, and both config
				// filters are passed in.
				newFragment.setDataList(new RingList(ListType.LIST_TYPE.list_ring_related_video, uid, false, duplicateFilter, watchFilter));

				// Marked visible right away, because it is added directly into the layout.
				newFragment.setUserVisibleHint(true);
			} else {
				DDList ringList;
				fragment = new DDListFragment();
				Bundle data = new Bundle();
				data.putString("adapter_type", "ring_list_adapter");
				// Favourites and downloads reuse the shared lists from the data manager; any other
				// listId builds a new normal RingList keyed by that id.
				if (listId.equals("user_favorite")) {
					data.putBoolean("support_feed_ad", AdUtils.isFeedFavoriteAdEnabled());
					ringList = UserManager.getDataManager().getList("favorite_ring_list");
				} else if (listId.equals("download_ring")) {
					data.putBoolean("support_feed_ad", AdUtils.isFeedDownloadAdEnabled());
					ringList = UserManager.getDataManager().getList("download_ring_list");
				} else {
					// Normal lists set "support_feed_ad" from AdUtils.isAdSupported() rather
					// than from a list-specific ad check.
					data.putBoolean("support_feed_ad", AdUtils.isAdSupported());
					ringList = new RingList(ListType.LIST_TYPE.list_ring_normal, listId, false, "");
				}
				// Every ring-list variant enables the play controller.
				data.putBoolean("support_play_controller", true);
				fragment.setArguments(data);
				((DDListFragment)fragment).setRingList(ringList);
			}

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.list_frag_layout, fragment);
			// Committed in onCreate, so the fragment is attached as part of the activity's first
			// start.
			fragmentTransaction.commit();
		}


		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
