package daemon.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Base64;

import com.soldaren.deamon.jobScheduler.DuoJobService;
import com.soldaren.deamon.mediaPlayer.GameResidentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import util.device.DeviceIds;

/** Keep-alive parts that nothing in this version starts, driven as the system would. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
	}

	@Test
	public void scheduleJobPostsPersistedPeriodicJob1000() {
		DuoJobService.scheduleJob(app, 3600);

		JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(1, js.getAllPendingJobs().size());
		JobInfo job = js.getPendingJob(DuoJobService.DEFAULT_JOB_ID);
		assertTrue(job.isPeriodic());
		assertTrue(job.isPersisted());
		assertEquals(3600 * 1000L, job.getIntervalMillis());
		assertEquals(DuoJobService.class.getName(), job.getService().getClassName());
	}

	@Test
	public void residentServiceLoopsItsMusicAndIsSticky() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ServiceController<GameResidentService> controller = Robolectric.buildService(GameResidentService.class).create();
		GameResidentService service = controller.get();
		MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
		assertTrue(player.isLooping());

		int mode = service.onStartCommand(new Intent(app, GameResidentService.class), 0, 1);
		assertEquals(Service.START_STICKY, mode);
		long end = System.currentTimeMillis() + 5000;
		while (!player.isPlaying() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(player.isPlaying());
	}

	@Test
	public void processWatcherWakesTheOtherServiceOnlyWhenPermitted() throws Exception {
		// the process name as /proc shows it for this (the host's) process
		int pid = (int) ProcessHandle.current().pid();
		ShadowProcess.setPid(pid);
		String name = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
		name = name.substring(0, name.indexOf('\0'));
		WatchConfig config = new WatchConfig(
				new WatchConfig.ProcessTarget(name, "daemon.Primary", "daemon.PrimaryReceiver"),
				new WatchConfig.ProcessTarget(name + ":never", GameResidentService.class.getName(), "daemon.SecondaryReceiver"));

		app.getSharedPreferences("d_permit", Context.MODE_PRIVATE).edit().putBoolean("permitted", false).commit();
		ProcessWatcher.start(app, config);
		assertNull(shadowOf(app).getNextStartedService());

		app.getSharedPreferences("d_permit", Context.MODE_PRIVATE).edit().putBoolean("permitted", true).commit();
		ProcessWatcher.start(app, config);
		Intent woken = shadowOf(app).getNextStartedService();
		assertEquals(GameResidentService.class.getName(), woken.getComponent().getClassName());
	}

	@Test
	public void deviceIdWithoutPhoneServiceIsARandom16ByteId() {
		Context noPhone = new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
			}
		};
		String first = DeviceIds.readDeviceId(noPhone);
		String second = DeviceIds.readDeviceId(noPhone);
		assertEquals(16, Base64.decode(first, Base64.NO_WRAP).length);
		assertNotEquals(first, second);
	}
}
