package com.soldaren.ui.settings;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.mine.changering.CurrentRingSettingActivity;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.SystemRingtoneUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.list.RingList;
import backend.BackendServer;
import host.ContactsProvider;
import host.MediaStoreProvider;

/**
 * Setting a ring as the phone's call / alarm ring and as a contact's ring from
 * SetRingDialog, and picking one of the phone's own ringtones (ChangeRingFragment's second page).
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingDialogTest {
	private Application app;
	private ContentResolver resolver;
	private RingToneMelnodexActivity main;
	private MediaStoreProvider media;
	private ContactsProvider contacts;

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void startMainScreen() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		media = MediaStoreProvider.install();
		contacts = ContactsProvider.install();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RingData serverRing(String listId) throws InterruptedException {
		RingList list = new RingList(ListType.LIST_TYPE.list_ring_normal, listId, false, "");
		list.retrieveData();
		waitFor(() -> list.size() > 0);
		return list.get(0);
	}

	private SetRingDialog showDialog(RingData ring) {
		SetRingDialog dialog = new SetRingDialog(main, ring, "1");
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void tapRow(ListView rows, int position) {
		rows.performItemClick(rows.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] served(String path) throws Exception {
		java.net.URLConnection c = new java.net.URL("http://www.ringtone.example" + path).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void callAndAlarmTickedPointAtTheNewMediaStoreRow() throws Exception {
		RingData ring = serverRing("1");
		SetRingDialog dialog = showDialog(ring);
		ListView actions = dialog.findViewById(R.id.set_ring_action_list);
		// the call row comes ticked; tick the alarm row
		tapRow(actions, 2);
		dialog.findViewById(R.id.set_ring__ok).performClick();

		waitFor(() -> Settings.System.getString(resolver, Settings.System.RINGTONE) != null
				&& Settings.System.getString(resolver, Settings.System.ALARM_ALERT) != null);
		Uri row = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertTrue(row.toString().startsWith("content://media/external_primary/audio/media/"));
		assertEquals(row.toString(), Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
		assertNull(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
		assertArrayEquals(served("/m/" + ring.rid + ".mp3"), media.content(row));
		assertEquals(ring.rid, PrefsHelper.getString(app, "user_ring_phone_select"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已设置为来电铃声 闹钟铃声 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringThatCannotBeDownloadedReportsTheFailure() throws Exception {
		RingData ring = serverRing("1");
		ring.name = "unreachable";
		ring.setMp3URL("/m/" + ring.rid + ".none");
		SetRingDialog dialog = showDialog(ring);
		dialog.findViewById(R.id.set_ring__ok).performClick();

		waitFor(() -> "设置铃声失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
	}

	@Test
	public void contactPickedGetsTheRingAsItsCustomRingtone() throws Exception {
		contacts.add("1", "Alice");
		contacts.add("2", "Bob");
		RingData ring = serverRing("1");
		SetRingDialog dialog = showDialog(ring);
		tapRow(dialog.findViewById(R.id.set_ring_action_list), 3);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactRingSettingActivity.class.getName(), next.getComponent().getClassName());
		ContactRingSettingActivity screen = Robolectric.buildActivity(ContactRingSettingActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView people = screen.findViewById(R.id.contact_list);
		assertEquals(2, people.getAdapter().getCount());

		tapRow(people, 1);
		screen.findViewById(R.id.set_contact_ring_save).performClick();

		waitFor(() -> contacts.customRingtone("2") != null);
		Uri row = Uri.parse(contacts.customRingtone("2"));
		assertArrayEquals(served("/m/" + ring.rid + ".mp3"), media.content(row));
		assertNull(contacts.customRingtone("1"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void contactTickedThenUntickedKeepsItsRingtone() throws Exception {
		Uri andromeda = media.addInternal("Andromeda", true, false, false);
		Settings.System.putString(resolver, Settings.System.RINGTONE, andromeda.toString());
		contacts.add("1", "Alice");
		contacts.add("2", "Bob");
		RingData ring = serverRing("1");
		SetRingDialog dialog = showDialog(ring);
		tapRow(dialog.findViewById(R.id.set_ring_action_list), 3);

		Intent next = shadowOf(main).getNextStartedActivity();
		ContactRingSettingActivity screen = Robolectric.buildActivity(ContactRingSettingActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView people = screen.findViewById(R.id.contact_list);
		tapRow(people, 0);
		tapRow(people, 0);
		tapRow(people, 1);
		screen.findViewById(R.id.set_contact_ring_save).performClick();

		waitFor(() -> contacts.customRingtone("2") != null);
		assertNull(contacts.customRingtone("1"));
	}

	@Test
	public void systemRingtonePickedBecomesTheCallRing() throws Exception {
		media.addInternal("Andromeda", true, false, false);
		media.addInternal("Beep", false, true, false);
		media.addInternal("Cassiopeia", true, false, true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

		CurrentRingSettingActivity screen = Robolectric.buildActivity(CurrentRingSettingActivity.class).setup().get();
		ListView current = screen.findViewById(R.id.my_ringtone_setting_list);
		waitFor(() -> current.getChildCount() > 0);
		current.getChildAt(0).findViewById(R.id.btn_change_ring).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		ViewPager pages = screen.findViewById(R.id.vPager);
		pages.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView rows = null;
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			for (Fragment f : page.getChildFragmentManager().getFragments()) {
				if (f instanceof DDListFragment && "sys_ring_ringtone".equals(((DDListFragment) f).getListId())) {
					rows = f.getView().findViewById(R.id.list_view);
				}
			}
		}
		ListView system = rows;
		waitFor(() -> system.getAdapter().getCount() - system.getFooterViewsCount() == 2);

		tapRow(rows, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		rows.getChildAt(1).findViewById(R.id.ring_item_set).performClick();

		String path = new File(app.getCacheDir(), "media-store/Cassiopeia.ogg").getAbsolutePath();
		assertEquals(Uri.fromFile(new File(path)).toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertEquals("Cassiopeia已设置为来电铃声", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeRingScreenKeepsItsPagesAfterRotation() throws Exception {
		media.addInternal("Andromeda", true, false, false);
		media.addInternal("Cassiopeia", true, false, true);
		ActivityController<CurrentRingSettingActivity> c = Robolectric.buildActivity(CurrentRingSettingActivity.class).setup();
		CurrentRingSettingActivity screen = c.get();
		ListView current = screen.findViewById(R.id.my_ringtone_setting_list);
		waitFor(() -> current.getChildCount() > 0);
		current.getChildAt(0).findViewById(R.id.btn_change_ring).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		c.recreate();
		screen = c.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pages = screen.findViewById(R.id.vPager);
		pages.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView rows = null;
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			for (Fragment f : page.getChildFragmentManager().getFragments()) {
				if (f instanceof DDListFragment && "sys_ring_ringtone".equals(((DDListFragment) f).getListId()) && f.getView() != null) {
					rows = f.getView().findViewById(R.id.list_view);
				}
			}
		}
		ListView system = rows;
		waitFor(() -> system.getAdapter().getCount() - system.getFooterViewsCount() == 2);
	}

	@Test
	public void phoneRingtoneSetAsCallRingLeavesTheSmsSound() {
		ShadowBuild.setBrand("Xiaomi");
		Uri ring = Uri.fromFile(new File(app.getCacheDir(), "media-store/Cassiopeia.ogg"));
		new SystemRingtoneUtils(app).setDefaultRingtone(RingtoneManager.TYPE_RINGTONE, ring, ring.getPath(), "Cassiopeia");

		assertEquals(ring.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
		assertNull(Settings.System.getString(resolver, "sms_received_sound"));
	}
}
