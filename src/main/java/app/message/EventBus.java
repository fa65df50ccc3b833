/*
 * Observer registry and main-thread runner of the app. Observers (the listener and view
 * interfaces of app.ui.view) are registered under an EventType; a notification hands an
 * ObserverCallback that is called once for each observer of that type, with its observer field
 * (also readable as listener or lst) set to that observer. All callbacks and tasks run on the
 * main thread: notifyObservers/dispatch called there run at once, from another thread they are
 * posted; post/postNotify always post. The register verbs that are handed a callback instead of
 * an observer (register, subscribe) notify the observers of that type with it.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;

public class EventBus {

	private static EventBus instance;

	private final EnumMap<EventType, ArrayList<Object>> observers = new EnumMap<>(EventType.class);

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected EventBus() {
	}

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public void register(EventType type, Object observer) {
		synchronized (observers) {
			ArrayList<Object> list = observers.get(type);
			if (list == null) {
				list = new ArrayList<>();
				observers.put(type, list);
			}
			if (!list.contains(observer)) {
				list.add(observer);
			}
		}
	}

	public void unregister(EventType type, Object observer) {
		synchronized (observers) {
			ArrayList<Object> list = observers.get(type);
			if (list != null) {
				list.remove(observer);
			}
		}
	}

	public void addObserver(EventType type, Object observer) {
		register(type, observer);
	}

	public void removeObserver(EventType type, Object observer) {
		unregister(type, observer);
	}

	public void registerObserver(EventType type, Object observer) {
		register(type, observer);
	}

	public void unregisterObserver(EventType type, Object observer) {
		unregister(type, observer);
	}

	public void attach(EventType type, Object observer) {
		register(type, observer);
	}

	public void detach(EventType type, Object observer) {
		unregister(type, observer);
	}

	public void attachObserver(EventType type, Object observer) {
		register(type, observer);
	}

	public void detachObserver(EventType type, Object observer) {
		unregister(type, observer);
	}

	public void register(EventType type, ObserverCallback<?> callback) {
		notifyObservers(type, callback);
	}

	public void subscribe(EventType type, ObserverCallback<?> callback) {
		notifyObservers(type, callback);
	}

	public void notifyObservers(EventType type, ObserverCallback<?> callback) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callObservers(type, callback);
		} else {
			post(type, callback);
		}
	}

	public void dispatch(EventType type, ObserverCallback<?> callback) {
		notifyObservers(type, callback);
	}

	public void post(final EventType type, final ObserverCallback<?> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callObservers(type, callback);
			}
		});
	}

	public void postNotify(EventType type, ObserverCallback<?> callback) {
		post(type, callback);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void callObservers(EventType type, ObserverCallback callback) {
		Object[] list;
		synchronized (observers) {
			ArrayList<Object> registered = observers.get(type);
			if (registered == null) {
				return;
			}
			// a copy, so observers may unregister themselves while being called
			list = registered.toArray();
		}
		for (Object observer : list) {
			callback.observer = observer;
			callback.listener = observer;
			callback.lst = observer;
			callback.call();
		}
	}

	public void post(ObserverTask task) {
		handler.post(task);
	}

	public void runTask(ObserverTask task) {
		handler.post(task);
	}

	public void runOnMain(ObserverTask task) {
		handler.post(task);
	}

	public void runInMainThread(ObserverTask task) {
		handler.post(task);
	}

	public void postDelayed(int delayMillis, ObserverTask task) {
		handler.postDelayed(task, delayMillis);
	}

	/**
	 * Forgets every observer; tasks can still be posted afterwards.
	 */
	public void release() {
		synchronized (observers) {
			observers.clear();
		}
	}

	/**
	 * Called once per observer of the notified type, with observer (listener, lst) set to it.
	 * Bodies implement one of the entry methods below; each one that is not overridden hands on
	 * to the next, so whichever a body implements is the one that runs.
	 */
	public abstract static class ObserverCallback<T> {
		protected T observer;
		protected T listener;
		protected T lst;

		public void call() {
			onNotify();
		}

		public void onNotify() {
			onObserver();
		}

		public void onObserver() {
			notifyObserver();
		}

		public void notifyObserver() {
			onCallback();
		}

		public void onCallback() {
			onEvent();
		}

		public void onEvent() {
			onUpdate();
		}

		public void onUpdate() {
			onStartLoad();
		}

		public void onStartLoad() {
			run();
		}

		public void run() {
		}
	}

	public abstract static class Callback<T> extends ObserverCallback<T> {
	}

	/**
	 * Work run on the main thread; bodies implement run() or execute().
	 */
	public abstract static class ObserverTask implements Runnable {
		@Override
		public void run() {
			execute();
		}

		public void execute() {
		}
	}
}
