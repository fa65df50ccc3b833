package daemon.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.service.notification.NotificationListenerService;

import com.dalvevik.accessibility.utils.SdkUtils;
import com.soldaren.deamon.foreService.service.BackgroundService;
import com.soldaren.deamon.foreService.service.GrayService1;
import com.soldaren.deamon.jobScheduler.DuoJobService;
import com.soldaren.deamon.mediaPlayer.GameResidentService;
import com.soldaren.deamon.systemService.DuoNotificationListenerService;
import com.soldaren.ringtone.show.CallShowService;
import com.soldaren.ringtone.show.receiver.WakeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.accessibility.AppManager;
import rom.config.FileDownloader;
import rom.config.StatsReporter;
import rom.info.RomInfoParser;

/** The placeholder services, the notification listener, the permission-rule reload and the job service's wake broadcast: keep-alive parts nothing in this version starts, driven as the system would. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveMoreTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
	}

	/** Call-show entry: the job service, when the system creates it, wakes the call-show receiver, which starts CallShowService. */
	@Test
	public void jobServiceWakeReachesTheCallShowReceiver() throws Exception {
		Robolectric.buildService(DuoJobService.class).create();

		Intent wake = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.soldaren.duoshow.wakeme".equals(sent.getAction())) {
				wake = sent;
			}
		}
		// the explicit broadcast names the app's declared receiver, the only one the system would hand it to
		assertEquals(WakeReceiver.class.getName(), app.getPackageManager().getReceiverInfo(wake.getComponent(), 0).name);

		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CallShowService.class.getName(), started.getComponent().getClassName());
	}

	/** The keep-alive services are declared as the system needs them; the placeholders only log their lifecycle. */
	@Test
	public void keepAliveServicesAreDeclaredAndPlaceholdersOnlyLog() throws Exception {
		PackageManager pm = app.getPackageManager();
		ServiceInfo job = pm.getServiceInfo(new ComponentName(app, DuoJobService.class), 0);
		assertEquals("android.permission.BIND_JOB_SERVICE", job.permission);
		pm.getServiceInfo(new ComponentName(app, GameResidentService.class), 0);
		pm.getServiceInfo(new ComponentName(app, BackgroundService.class), 0);
		pm.getServiceInfo(new ComponentName(app, GrayService1.class), 0);

		// The system binds notification listeners by this action, guarded by the bind permission
		List<String> listeners = new ArrayList<>();
		for (ResolveInfo info : pm.queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)) {
			if (Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(info.serviceInfo.permission)) {
				listeners.add(info.serviceInfo.name);
			}
		}
		assertTrue(listeners.contains(DuoNotificationListenerService.class.getName()));

		// Started and stopped, each placeholder logs its lifecycle and does nothing else
		ShadowLog.clear();
		Robolectric.buildService(BackgroundService.class).create().destroy();
		Robolectric.buildService(GrayService1.class).create().destroy();
		assertEquals(2, ShadowLog.getLogsForTag("BackgroundService").size());
		assertEquals("onCreate GrayService1", ShadowLog.getLogsForTag("GrayService").get(0).msg);
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Start reloads the permission rules: a fresh config file is read again; without one the empty URL fails and the (absent) asset leaves no rules. */
	@Test
	public void statsReporterReloadsTheRuleConfig() throws Exception {
		File config = new File(SdkUtils.getPermissionDir(), "cm_cn_permission.json");
		write(config, "{\"version\":5,\"rom_items\":[]}");
		RomInfoParser parser = RomInfoParser.getInstance(AppManager.getInstance().getContext());
		assertEquals(5, parser.getRomInfo().getVersion());

		// keys the parser has no use for are passed over
		write(config, "{\"version\":7,\"updated\":1,\"rom_items\":[{\"id\":3,\"feature_items\":[{\"key\":\"k\",\"note\":\"n\"}]}]}");
		parser.release();
		assertEquals(7, parser.getRomInfo().getVersion());
		assertEquals("k", parser.getRomInfo().getRomItems().values().iterator().next().getFeatureList().getItems().get(0).getKey());

		// a newer file, fetched less than a day ago: no download, the rules are read again
		write(config, "{\"version\":6,\"rom_items\":[]}");
		app.getSharedPreferences("permission_guide_config", Context.MODE_PRIVATE).edit()
				.putLong("cm_cn_permission_getconfig_time", System.currentTimeMillis()).commit();
		new StatsReporter().start();
		assertEquals(6, parser.getRomInfo().getVersion());

		// no file: the download from the empty URL fails, no fetch time is stored, no rules remain
		assertTrue(config.delete());
		app.getSharedPreferences("permission_guide_config", Context.MODE_PRIVATE).edit().clear().commit();
		new StatsReporter().start();
		long end = System.currentTimeMillis() + 10000;
		while (parser.getRomInfo() != null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(parser.getRomInfo());
		assertEquals(0L, app.getSharedPreferences("permission_guide_config", Context.MODE_PRIVATE)
				.getLong("cm_cn_permission_getconfig_time", 0L));
	}

	/** A rule download cut off part-way fails and leaves the file it would replace as it was. */
	@Test
	public void cutOffRuleDownloadKeepsTheOldFile() throws Exception {
		File config = new File(SdkUtils.getPermissionDir(), "cm_cn_permission.json");
		write(config, "{\"version\":5,\"rom_items\":[]}");
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					socket.getInputStream().read(new byte[4096]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\n{\"version\":6".getBytes());
				} catch (IOException ignored) {
				}
			}).start();
			assertFalse(FileDownloader.downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/cm_cn_permission.json"));
		}
		assertEquals("{\"version\":5,\"rom_items\":[]}", new String(Files.readAllBytes(config.toPath()), "UTF-8"));
	}

	private static void write(File file, String text) throws IOException {
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}
}
