package host;

import com.soldaren.util.PrefsHelper;

import lib.core.module.manager.UserManager;

/** What a fresh app process has that one test JVM keeps from an earlier test. */
public final class FreshProcess {

	private FreshProcess() {
	}

	/** PrefsHelper keeps the first test's preferences in statics: each test reads its own, as a fresh process would. */
	public static void prefs() throws ReflectiveOperationException {
		for (String cached : new String[] {"prefs", "editor"}) {
			java.lang.reflect.Field field = PrefsHelper.class.getDeclaredField(cached);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** UserManager keeps its ad service, whose reward ad read its positions from the config of its first use. */
	public static void adService() throws ReflectiveOperationException {
		java.lang.reflect.Field field = UserManager.class.getDeclaredField("adService");
		field.setAccessible(true);
		field.set(null, null);
	}
}
