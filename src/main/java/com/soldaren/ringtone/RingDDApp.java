/*
 * Sets up the process-wide application object. In the main process, onCreate runs initApp, which
 * sets up the downloader, logging, network monitoring, a delayed server-config fetch, SDKs, the
 * image loader and activity tracking. Other processes stop early, and at most get a default
 * config. A static instance assigned in onCreate backs the static getters and exitApp, so those
 * need onCreate to have run first. exitApp can be called directly or reached through the exit
 * broadcast, and it tears the app down through a chain of EventBus tasks that ends by killing the
 * process.
 */
package com.soldaren.ringtone;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.util.NetworkStateUtil;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.AppInitializer;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.ProcessUtil;
import com.soldaren.util.PathUtil;
import com.soldaren.util.ServerConfig;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.config.DefaultAppConfig;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.log.ThrowableUtil;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AppLifecycleListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RingDDApp extends Application {
	private static final String TAG = "RingDDApp";

	public static final boolean DEBUG_LOG = false;
	public static final boolean RELEASE_BUILD = true;

	/**
	 * Set on the first exitApp call so that later calls return at once; it is never reset.
	 */
	private static boolean exiting;
	/**
	 * Set by the first EventBus task in exitApp and read through isAppExited; volatile so that
	 * other threads see the change.
	 */
	private static volatile boolean exited;

	/**
	 * Held weakly so the application does not keep a finished activity alive; replaced on each
	 * onActivityStarted.
	 */
	private WeakReference<Activity> currentActivity;

	/**
	 * Registered only in initApp, so this listens only in the main process; any broadcast with the
	 * exit action runs exitApp.
	 */
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.soldaren.ringtone.exitapp".equals(intent.getAction())) {
				Logger.debug(TAG, "ExitAppReceiver received");
				exitApp();
			}
		}
	};

	/**
	 * Assigned in onCreate; before that the static getters return null.
	 */
	private static RingDDApp  instance;
	private HttpProxyCacheServer proxy;

	/**
	 * Evaluated once at class initialisation, so it holds the id of whichever thread loads this
	 * class, not the caller's thread.
	 */
	private static long mainThreadId = Thread.currentThread().getId();
	/**
	 * Created at class initialisation, so it posts to the looper of the thread that loads this
	 * class.
	 */
	private static Handler mainHandler = new Handler();
	/**
	 * Guards initImageLoader so ImageLoader is configured only once per process.
	 */
	private static boolean initialized = false;
	/**
	 * Created only in initApp, so getAttribute and setAttribute need initApp to have run in this
	 * process.
	 */
	private HashMap<String, Object> attributes;

	/**
	 * Returns at once below Android P. Otherwise it looks up a hidden constructor, then uses
	 * reflection to set ActivityThread's mHiddenApiWarningShown field to true. Each step has its
	 * own try, so a failure in the first still lets the second run, and failures are only printed.
	 */
	private void disableHiddenApiWarning() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		try {
			Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Android P
			// 使用 Class.forName 加载 ActivityThread
			Class<?> vmRuntimeClass = Class.forName("android.app.ActivityThread");
			// 使用 getDeclaredMethod 获取 currentActivityThread 方法
			Method currentActivityThreadMethod = vmRuntimeClass.getDeclaredMethod("currentActivityThread");
			// 设置 currentActivityThread 方法可以直接访问
			currentActivityThreadMethod.setAccessible(true);
			// currentActivityThread is static, so invoke gets null as its receiver.
			Object activityThread = currentActivityThreadMethod.invoke(null);

			// 获取 mHiddenApiWarningShown 字段
			Field mHiddenApiWarningShownField = vmRuntimeClass.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShownField.setAccessible(true);
			// Writes the flag on the current ActivityThread object; if the field does not exist,
			// getDeclaredField throws and the catch below takes it.
			mHiddenApiWarningShownField.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initApp() {
		// Gives FileDownloader URL connections with 15000 ms connect and read timeouts.
		FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Creator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000))).commit();

		e.i.a.a.c().d(this);
		PhoneUtils.init(this);
		app.wallpaper.origin.OriginManager.getInstance().init(new app.wallpaper.origin.OriginConfig.ConfigBuilder(this)
				.setHttpClient(com.soldaren.util.HttpUtils.getHttpClient()).setUid(PhoneUtils.getUserId()).setPkg(getPackageName()).build());

		// Logging is turned on only when it is off and the stored int under a key suffixed with
		// the install source equals 1; the default of 0 leaves it off. Turning it on also sets
		// ThrowableUtil.enabled to false.
		if (!Logger.enabled) {
			if (1 == PrefsHelper.getInt(getAppContext(), "pref_debug_mode_" + PhoneUtils.getInstallSrc
					(), 0)) {
				Logger.enabled = true;
				ThrowableUtil.enabled = false;
				Logger.debug(TAG, "日志文件模式");
			}
		}

		NetworkStateUtil.register(getApplicationContext());
		PrefsHelper.setContext(this);
		FileUtils.setContext(this);

		// One-shot timer: the task runs once after 1000 ms and cancels the timer in finally, so
		// the timer thread ends even if fetchConfig throws.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					// 取服务器配置项
					ServerConfig.getInstance().fetchConfig();
				} finally {
					timer.cancel();
				}
			}
		};
		timer.schedule(task, 1000);

		attributes = new HashMap<>();

		// 注册后，在任何地方都可以调用退出App
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.soldaren.ringtone.exitapp");
		// Registered for the life of the process; onTerminate undoes this registration.
		registerReceiver(exitReceiver, filter);

		// 初始化
        if (AppInitializer.isFirstStart()) {
        	// On first start, config is reset to defaults and only Umeng is pre-initialised. On
        	// later starts, the stored id is restored, server config is loaded, and Umeng and the
        	// other SDKs are set up.
        	ConfigManager.getInstance().resetToDefaults();
        	AppInitializer.preInitUmeng();
        } else {
        	HttpRequestHelper.giUid = PrefsHelper.getString(this, "pref_key_duoshow_giuid");
			// The callback ignores its success argument, so ads and stats are initialised whenever
			// loading reports back, whether or not it succeeded.
			ConfigManager.getInstance().loadServerConfig(success -> AppInitializer.initAdsAndStats());
			AppInitializer.preInitUmeng();
			AppInitializer.initSdks();
        }


		// Any later call to initImageLoader from elsewhere returns early because of the
		// initialized flag.
		initImageLoader();

		Logger.debug(TAG, "app version:" + PhoneUtils.getAppVersion());
		Logger.debug(TAG, "app install src:" + PhoneUtils.getInstallSrc());
		Logger.debug(TAG, "device info:" + PhoneUtils.getDeviceInfo());
		Logger.debug(TAG, "os version:" + PhoneUtils.getOsVersion());
		Logger.debug(TAG, "density:" + getResources().getDisplayMetrics().density);
		Logger.debug(TAG, "Build.BRAND:" + Build.BRAND);
        Logger.debug(TAG, "Build.MANUFACTURER:" + Build.MANUFACTURER);
        Logger.debug(TAG, "Build.MODEL:" + Build.MODEL);
        Logger.debug(TAG, "Build.DEVICE:" + Build.DEVICE);
        Logger.debug(TAG, "Build.BOARD:" + Build.BOARD);
        Logger.debug(TAG, "Build.DISPLAY:" + Build.DISPLAY);
        Logger.debug(TAG, "Build.PRODUCT:" + Build.PRODUCT);
        Logger.debug(TAG, "Build.BOOTLOADER:" + Build.BOOTLOADER);

        // Each start replaces the weak reference, so getCurrentActivity returns the most recently
        // started activity even after that activity stops.
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
			@Override
			public void onActivityStarted(Activity activity) {
				Logger.debug("activity observer", "onActivityStarted: " + activity);
				// The old reference is cleared before the log line, so the log prints null rather
				// than the previous activity.
				if(currentActivity != null) {
					currentActivity.clear();
					Logger.debug("activity observer", "onActivityStarted: clear " + currentActivity.get());
					currentActivity = null;
				}
				currentActivity = new WeakReference<>(activity);
			}
		});
	}

	/**
	 * Does nothing after the first call. Otherwise it unregisters the network listener, asks every
	 * app observer to refresh its view with errors swallowed, and posts nested EventBus tasks. The
	 * first task sets exited. The next releases EventBus and all user modules. A final task,
	 * delayed 500 ms, shuts down threads, reports the kill to Umeng and ends the process. It
	 * dereferences instance, so it must not run before onCreate.
	 */
	public static void exitApp() {
		if (exiting) {
			return;
		}
		exiting = true;
		NetworkStateUtil.unregister(instance.getApplicationContext());

		EventBus.getInstance().notifyObservers(EventType.OBSERVER_APP, new EventBus.ObserverCallback<AppLifecycleListener>() {
			@Override
			public void call() {
				try {
					lst.refreshView();
				} catch (Throwable e) {
					// empty
				}
			}
		});
		EventBus.getInstance().post(new EventBus.ObserverTask() {
			@Override
			public void run() {
				exited = true;
				// Posted from inside the previous task, so the release work runs only after exited
				// is already true.
				EventBus.getInstance().post(new EventBus.ObserverTask() {
					@Override
					public void run() {
						EventBus.getInstance().release();

						try {
							UserManager.releaseAll();
						} catch (Throwable e) {
							// empty
						}

						EventBus.getInstance().postDelayed(500, new EventBus.ObserverTask() {
							@Override
							public void run() {
								ThreadUtils.shutdown();
								MobclickAgent.onKillProcess(RingDDApp.getAppContext());
								// Kills this process by its own pid; System.exit(0) follows as a
								// second exit path.
								Process.killProcess(Process.myPid());
								System.exit(0);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * getAppContext, getContext and getInstance all return the same object, which is null before
	 * onCreate.
	 */
	public static Context getAppContext() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static RingDDApp getInstance() {
		return instance;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static long getMainThreadId() {
		return mainThreadId;
	}

	/**
	 * Builds the proxy on the first call and caches it on the application. The context's
	 * application context must be a RingDDApp, or the cast throws. If createProxy throws, the
	 * error is logged and null is returned, and the next call tries again.
	 */
	public static HttpProxyCacheServer getProxy
			(Context context) {
		RingDDApp app = (RingDDApp) context.getApplicationContext();
		if (app.proxy == null) {
			try {
				app.proxy = app.createProxy();
			} catch (Exception e) {
				Logger.error(TAG, "getProxy: " + e.getMessage());
			}
		}
		return app.proxy;
	}

	/**
	 * The first call configures ImageLoader with the application context, so instance must already
	 * be set; every later call returns at once.
	 */
	public static void initImageLoader() {
		if (initialized) {
			return;
		}
		initialized = true;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getAppContext())
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
        ImageLoader.getInstance().init(config);
	}

	public static boolean isAppExited() {
		return exited;
	}

	/**
	 * Caps the video cache at 536870912 bytes, which is 512 × 1024 × 1024. Each URL is stored
	 * under its PhoneUtils.hashName value plus ".mp4".
	 */
	private HttpProxyCacheServer createProxy() {
		return new HttpProxyCacheServer.Builder(this)
					   .maxCacheSize(536870912L) // 512 MB磁盘缓存容量
					   .cacheDirectory(new File(PathUtil.getDir2(PathUtil.VIDEO_CACHE_DIR_ID))) // 自定义缓存路径
					   .fileNameGenerator(new com.danikula.videocache.file.FileNameGenerator() { // 自定义命名策略
						   @Override
						   public String generate(String name) {
							   return PhoneUtils.hashName(name) + ".mp4";
						   }
					   })
					   .build();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs MultiDex right after the base context attaches, before onCreate, so classes in
		// secondary dex files can load.
		MultiDex.install(this);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getAttribute(String key) {
		if (attributes.containsKey(key)) {
			return attributes.get(key);
		}
		return null;
	}

	@Nullable
	public Activity getCurrentActivity() {
		if (currentActivity != null) {
			return currentActivity.get();
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "**********************************************************");
		Logger.debug(TAG, "\n\r\n\r");
		Logger.debug(TAG, "App Instance is created!, Main ThreadID = " + Thread.currentThread().getId());
		Logger.debug(TAG, "\n\r\n\r");
		Logger.debug(TAG, "**********************************************************");

		// Runs in every process, before instance is set.
		disableHiddenApiWarning();
		// Set before the process check, so the static getters also work in secondary processes.
		instance = this;

		// Secondary processes skip initApp. Only the two process names below get a
		// DefaultAppConfig; any other secondary process gets no setup.
		if (!ProcessUtil.isCurrentProcess(this)) {
			Logger.debug(TAG, "若由其他非主进程的进程启动，不需要进行多次初始化");
			String pn = ProcessUtil.getCurrentProcessName(this);
			if ("com.soldaren.duoshow:phonecall".equals(pn)
					|| "com.soldaren.duoshow:service".equals(pn)) {
				AppConfigHolder.getInstance().setup(this, new DefaultAppConfig());
			}
			return;
		}

		initApp();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.debug(TAG, "onLowMemory");
	}

	@Override
	public void onTerminate() {
		Logger.debug(TAG, "App onTerminate.");
		unregisterReceiver(exitReceiver);
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Logger.debug(TAG, "onTrimMemory:" + level);
	}

	/**
	 * Needs attributes from initApp; storing a key again overwrites its previous value.
	 */
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}
}
