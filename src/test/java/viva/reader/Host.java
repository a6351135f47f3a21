/*
 * Plays the device around the app under Robolectric. launch mounts external storage and clears the
 * app's cached parser through reflection. It can write a magazine where the app looks for one,
 * then starts the launcher activity and the activity that the launcher activity asks for.
 * waitUntil pumps the main looper with a moving clock so that results posted back from background
 * work can complete. nextStartedActivity builds on waitUntil to wait for a start request.
 */
package viva.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import viva.reader.single.read.VmagWriter;
import viva.reader.single.system.ProductConfiguration;

/**
 * The phone's part around the app under Robolectric: the SD card, the launcher, starting the
 * activities that the app asks for, and the main looper while the app's background tasks run.
 */
public final class Host {

	private Host() {
	}

	public static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Launches the app with its SD card mounted and returns the screen that the splash opens. */
	public static Activity launch() throws Exception {
		return launch(null);
	}

	/**
	 * As {@link #launch()}, with the given magazine already on the SD card in place of the bundled
	 * one. The parser that the app keeps from an earlier test is dropped: each test is a new phone.
	 */
	public static Activity launch(VmagWriter magazine) throws Exception {
		mountSdCard();
		// setAccessible lets the test reach the field whatever its access modifier, and the null
		// target works because the field is static, so the reset holds for the whole JVM.
		Field parser = ProductConfiguration.class.getDeclaredField("mParser");
		parser.setAccessible(true);
		parser.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		// The path copies the app's root folder viva-single and its mag<id>.vmag naming. The id is
		// read from the bundled parameters, so the app finds this file for its configured
		// magazine.
		if (magazine != null) {
			magazine.writeTo(new File(Environment.getExternalStorageDirectory(),
					"viva-single/mag" + parameter("vmagid") + ".vmag"));
		}
		// The package manager returns the launcher intent that the manifest declares. Without one
		// it returns null, and start then fails on getComponent.
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The splash does not ask for its successor at once, so this waits for that request before
		// building the next activity.
		return start(nextStartedActivity(splash));
	}

	/** Creates, starts and shows the activity that the intent names, as Android would. */
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// Nothing checks that T matches the named class; a mismatch shows up as a
		// ClassCastException where the result is assigned.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible in order, as a real launch
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Reads the parameters file from the app's assets on every call, with no caching; an absent
	 * key gives null.
	 */
	public static String parameter(String key) throws IOException {
		Properties parameters = new Properties();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("parameter.properties")) {
			parameters.load(in);
		}
		return parameters.getProperty(key);
	}

	/** Runs the main looper, moving the clock, until done holds; half a minute at most. */
	public static void waitUntil(BooleanSupplier done) {
		// There are 1500 rounds. Each one sleeps 10 ms of real time so background threads can
		// progress, and moves the looper clock by 20 ms. That adds up to 15 s of real sleep and 30
		// s of looper time.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(10_000_000L);
			// Runs what is already due before moving the clock, so work that a background thread
			// posted during the sleep is handled.
			ShadowLooper.idleMainLooper();
			shadowMainLooper().idleFor(Duration.ofMillis(20));
		}
		// The condition is checked once more after the loop, so a condition that becomes true in
		// the last round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next activity that the given one asks for, once it has asked. */
	public static Intent nextStartedActivity(Activity activity) {
		// peek leaves the intent in the queue and the get below removes it, so a later call sees
		// the next request rather than this one.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
