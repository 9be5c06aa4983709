package com.pelbetro.qiaojianghu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelbetro.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for tests and the start example: it creates the services and activities
 * that the code starts, destroys services that stop themselves, and runs the main looper.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<Activity>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/**
	 * Counts only the services that runUntil creates. Services added through create() directly are
	 * not counted.
	 */
	public int servicesCreated;
	/** Where the host tells each step it plays; null for silence. */
	public java.io.PrintStream steps;
	public final StandInServer server;
	public final File folder;

	public Host() throws Exception {
		folder = Files.createTempDirectory("standin").toFile();
		server = new StandInServer(folder);
		// The defaults are mounted external storage and a wifi network. Tests change them to reach
		// the other paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Sets a meta-data value of the application, as the manifest would. */
	public void meta(String key, Object value) {
		// Edits the package info in place, so later reads of the meta-data see the change. A
		// Boolean is stored as a boolean, and anything else must be a String or the cast fails.
		Bundle meta = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		if (value == null) meta.remove(key);
		else if (value instanceof Boolean) meta.putBoolean(key, (Boolean) value);
		else meta.putString(key, (String) value);
	}

	/** The active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	public void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type >= 0) {
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			// Wifi has subtype 0 and mobile reports LTE.
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
					wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
			// The names are set by reflection. The tests read them back as "WIFI;" and
			// "MOBILE;LTE".
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
			ReflectionHelpers.setField(info, "mSubtypeName", wifi ? "" : "LTE");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public void serve(String name, byte[] data) throws Exception {
		Files.write(new File(folder, name).toPath(), data);
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// Not setup(): it runs the main looper, which must wait for the services to be created.
		T activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
		activities.add(activity);
		return activity;
	}

	/** Not controller.create(): that runs the main looper out of turn. */
	public <T extends Service> ServiceController<T> create(Class<T> cls, Intent intent) {
		ServiceController<T> service = Robolectric.buildService(cls, intent);
		service.get().onCreate();
		return service;
	}

	public Activity last() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Runs the main looper, one task at a time, until the condition holds; false on timeout. */
	@SuppressWarnings("unchecked")
	public boolean runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
		// Each pass does one thing: a queued service first, else an activity, else one looper
		// task, else a short sleep. The condition is checked again after each pass.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			Intent service = shadowOf(app).getNextStartedService();
			Intent activity = service == null ? shadowOf(app).getNextStartedActivity() : null;
			if (service != null) {
				// startService and bindService both land here, and Android keeps one instance a
				// service.
				String name = service.getComponent().getClassName();
				// Further queued starts of the same class are dropped, so they make no second
				// instance.
				while (shadowOf(app).peekNextStartedService() != null
						&& name.equals(shadowOf(app).peekNextStartedService().getComponent().getClassName())) {
					shadowOf(app).getNextStartedService();
				}
				// A service of this class that is already running takes the start without a new
				// instance.
				if (services.stream().noneMatch(s -> s.get().getClass().getName().equals(name))) {
					servicesCreated++;
					if (steps != null) steps.println("[host] create service " + name);
					services.add(create((Class<Service>) Class.forName(name), service));
				}
			} else if (activity != null && activity.getComponent() != null) {
				if (steps != null) steps.println("[host] start activity " + activity.getComponent().getClassName() + " " + activity.getExtras());
				launch((Class<Activity>) Class.forName(activity.getComponent().getClassName()), activity);
			} else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				Thread.sleep(10);
			}
			// Iterates over a copy, because stopped services are removed from the list.
			for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
				// A stopped service lives on while a client is still bound to it.
				if (shadowOf(s.get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
					if (steps != null) steps.println("[host] destroy stopped service " + s.get().getClass().getName());
					s.get().onDestroy(); // not s.destroy(), which runs the main looper out of turn
					services.remove(s);
				}
			}
		}
		return true;
	}

	public void close() {
		for (ServiceController<? extends Service> s : services) s.get().onDestroy();
		server.stop();
	}
}
