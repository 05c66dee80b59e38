package eu.velnelia.infoscentrebus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.presentation.activity.GenericActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.NewsServer;

/**
 * Clears the process-wide state the app keeps in statics (bean singletons, the shared database
 * helper, the started-activity stack) and its files under the data directory, so each
 * Robolectric test starts like a fresh install.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void resetStatics() throws Exception {
		File root = new File("target/classes/eu/velnelia/infoscentrebus");
		reset(root, "eu.velnelia.infoscentrebus");
		Field helper = Class.forName("eu.velnelia.infoscentrebus.repository.commun.AbstractCommunRepository")
				.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Field activities = GenericActivity.class.getDeclaredField("activities");
		activities.setAccessible(true);
		((List<?>) activities.get(null)).clear();
		// FileProvider keeps the roots it resolved; each Robolectric test has other data folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		delete(new File(Environment.getDataDirectory(), "data/eu.velnelia.infoscentrebus"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static void reset(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				reset(f, pkg + "." + f.getName());
			} else if (f.getName().endsWith("_.class")) {
				Class<?> c = Class.forName(pkg + "." + f.getName().replace(".class", ""));
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == c) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		}
	}

	/**
	 * Runs the main looper (its clock advanced by steps) while background threads work, until the
	 * condition holds; fails after 60 s of real time.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a code and nickname on the identification screen, accepts the privacy box, validates. */
	public static void typeIdentification(MainActivity_ activity, String code, String nickname) {
		String[] parts = code.split("-");
		((EditText) activity.findViewById(R.id.editCode1)).setText(parts[0]);
		((EditText) activity.findViewById(R.id.editCode2)).setText(parts.length > 1 ? parts[1] : "");
		((EditText) activity.findViewById(R.id.editCode3)).setText(parts.length > 2 ? parts[2] : "");
		((EditText) activity.findViewById(R.id.nickname)).setText(nickname);
		CheckBox privacy = (CheckBox) activity.findViewById(R.id.checkPrivacy);
		if (!privacy.isChecked()) {
			privacy.performClick();
		}
		activity.findViewById(R.id.btnValidate).performClick();
	}

	/** Text of the message popup on screen, or null. */
	public static String popupText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.popup_text) == null) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.popup_text)).getText().toString();
	}

	/**
	 * The whole identification job from a first start: logs in with the code and returns the
	 * MainActivity_ that the app restarts on, its news list shown and its first sync pass done.
	 */
	public static MainActivity_ login(String code, String nickname) throws Exception {
		NewsServer.start();
		final MainActivity_ first = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		typeIdentification(first, code, nickname);
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			Intent started;
			while ((started = shadowOf(first).getNextStartedActivity()) != null) {
				if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity_.class.getName())) {
					next[0] = started;
				}
			}
			return next[0] != null;
		});
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
		waitFor(() -> main.findViewById(R.id.listNews) != null && ((ListView) main.findViewById(R.id.listNews)).getAdapter() != null);
		waitForSyncPass(main);
		return main;
	}

	/**
	 * Waits until the pass the sync loop runs at start has ended (its thread asleep, no sync
	 * running), since that pass deletes and stores the account's news again.
	 */
	public static void waitForSyncPass(MainActivity_ main) throws Exception {
		Field looper = MainActivity.class.getDeclaredField("looper");
		looper.setAccessible(true);
		waitFor(() -> {
			Thread thread = (Thread) looper.get(main);
			return thread != null && thread.getState() == Thread.State.TIMED_WAITING && !MainActivity.isSyncRun;
		});
	}

	/** Titles of the rows the news list shows, sorted; none while the list is being rebuilt. */
	public static List<String> shownTitles(MainActivity_ main) {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.newsRowTitle)).getText().toString());
		}
		Collections.sort(titles);
		return titles;
	}

	/** Titles of an account's news on the stand-in that are not expired, sorted. */
	public static List<String> liveFeedTitles(String code) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> titles = new ArrayList<String>();
		for (NewsServer.News news : NewsServer.start().getNews(code)) {
			if (news.expirationDate == null || news.expirationDate.compareTo(today) >= 0) {
				titles.add(news.title);
			}
		}
		Collections.sort(titles);
		return titles;
	}

	/** The controller Robolectric built the activity with, to move it through its lifecycle as the host does. */
	@SuppressWarnings("unchecked")
	public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> controllerOf(T activity) throws Exception {
		Field controller = org.robolectric.shadows.ShadowActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		return (org.robolectric.android.controller.ActivityController<T>) controller.get(shadowOf(activity));
	}
}
