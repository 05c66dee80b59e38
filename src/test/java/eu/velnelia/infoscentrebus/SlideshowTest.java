package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity_;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.technique.fullscreen.FullScreenST_;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

	private static final String CODE = "USERS-22222-BBBBB";

	/**
	 * Every slideshow opened here, so tearDown can detach them all.
	 */
	private final List<FullScreenActivity_> shown = new ArrayList<FullScreenActivity_>();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
		// These statics outlive an activity. Resetting them keeps a new slideshow from seeing the
		// previous test's thread.
		FullScreenActivity.isActive = false;
		FullScreenActivity.thread = null;
	}

	/** The timers of slideshows left open keep turning pages: they must no longer mark the next test's news. */
	@After
	public void tearDown() {
		// Removing page listeners stops later page turns from marking news read.
		for (FullScreenActivity_ activity : shown) {
			((ViewPager) activity.findViewById(R.id.newsPager)).clearOnPageChangeListeners();
		}
	}

	private static AdministrerUserSA users() {
		return AdministrerUserSAImpl_.getInstance_(RuntimeEnvironment.getApplication());
	}

	private static Intent nextStarted(Class<?> type) {
		Intent started;
		// Drains the recorded starts, skipping other activities; skipped intents are consumed.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
				return started;
			}
		}
		return null;
	}

	/** Logs in and turns screen mode on for the account. */
	private static void screenModeOn() throws Exception {
		AppTestSupport.login(CODE, "Paul");
		UserDto user = users().findAllUsers().get(0);
		// Screen mode is stored, so the next app start opens the slideshow.
		user.setScreenMode(true);
		users().updateUser(user);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app again: its news list opens the slideshow. */
	private ActivityController<FullScreenActivity_> openSlideshow() throws Exception {
		// Robolectric only records the started slideshow intent; the test builds that activity
		// itself.
		Robolectric.buildActivity(MainActivity_.class).setup();
		final Intent[] slideshow = new Intent[1];
		AppTestSupport.waitFor(() -> (slideshow[0] = nextStarted(FullScreenActivity_.class)) != null);
		return showSlideshow(slideshow[0]);
	}

	private ActivityController<FullScreenActivity_> startSlideshow() throws Exception {
		screenModeOn();
		return openSlideshow();
	}

	private ActivityController<FullScreenActivity_> showSlideshow(Intent intent) throws Exception {
		ActivityController<FullScreenActivity_> controller = Robolectric.buildActivity(FullScreenActivity_.class, intent).setup();
		shown.add(controller.get());
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.newsPager);
		// The pager adapter is set asynchronously.
		AppTestSupport.waitFor(() -> pager.getAdapter() != null);
		return controller;
	}

	private static boolean isRead(String title) {
		for (RssDto rss : users().findAllUsers().get(0).getRss()) {
			if (rss.getTitle().equals(title)) {
				return rss.isRead();
			}
		}
		return false;
	}

	private static List<String> unreadTitles() {
		List<String> titles = new ArrayList<String>();
		for (RssDto rss : users().findAllUsers().get(0).getRss()) {
			if (!rss.isRead()) {
				titles.add(rss.getTitle());
			}
		}
		return titles;
	}

	@Test
	public void slideshowMovesOnMarksReadAndFollowsTheFeed() throws Exception {
		screenModeOn();
		for (RssDto rss : users().findAllUsers().get(0).getRss()) {
			assertFalse(rss.isRead());
		}
		long start = System.currentTimeMillis();
		FullScreenActivity_ activity = openSlideshow().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.newsPager);
		assertEquals(AppTestSupport.liveFeedTitles(CODE).size(), pager.getAdapter().getCount());
		AppTestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		// The first page turn comes no sooner than 5 s after opening.
		assertTrue(System.currentTimeMillis() - start >= 5000);
		String second = FullScreenActivity.rssDtos.get(1).getTitle();
		// The page's news is marked read asynchronously.
		AppTestSupport.waitFor(() -> isRead(second));

		// the rounds are taken as done (the app's own sync may refill the pager and restart the count meanwhile):
		// the next wrap synchronises
		NewsServer.start().addNews(CODE, "Travaux rue Haute", "Chaussée rétrécie.", "https://app.newsfeed.example/", "Infos", null);
		// The fields are private, so they are reached by reflection.
		Field laps = FullScreenActivity.class.getDeclaredField("LAPS_COUNT");
		Field currentLaps = FullScreenActivity.class.getDeclaredField("currentLaps");
		laps.setAccessible(true);
		currentLaps.setAccessible(true);
		AppTestSupport.waitFor(() -> {
			// Set on every poll so that a reset by the app's own sync is overridden again.
			currentLaps.set(activity, Math.max((Integer) currentLaps.get(activity), (Integer) laps.get(activity)));
			return pager.getAdapter().getCount() == AppTestSupport.liveFeedTitles(CODE).size();
		});
		List<String> titles = new ArrayList<String>();
		for (RssDto rss : FullScreenActivity.rssDtos) {
			titles.add(rss.getTitle());
		}
		// Compared sorted, so the pager's order is not checked.
		Collections.sort(titles);
		assertEquals(AppTestSupport.liveFeedTitles(CODE), titles);
	}

	@Test
	public void backAsksTheAccountCodeToLeaveScreenMode() throws Exception {
		FullScreenActivity_ activity = startSlideshow().get();
		activity.onBackPressed();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The code is typed in three parts. A four-character middle part is refused for its
		// length.
		typeCode(popup, "USERS", "2222", "BBBBB");
		assertEquals(activity.getString(R.string.wrong_length), ShadowToast.getTextOfLatestToast());
		typeCode(popup, "USERS", "22222", "CCCCC");
		assertEquals(activity.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the slideshow open.
		assertFalse(activity.isFinishing());
		// The code is accepted in lower case.
		typeCode(popup, "users", "22222", "bbbbb");
		assertFalse(popup.isShowing());
		assertTrue(activity.isFinishing());
		// Leaving with the right code turns screen mode off in storage.
		assertFalse(users().findAllUsers().get(0).isScreenMode());
	}

	@Test
	public void backAsksTheCodeForAnAccountWithoutPageColours() throws Exception {
		// Clears the page colour parameters for this account on the stub server.
		NewsServer.start().setParam(CODE, "page_content", null);
		NewsServer.start().setParam(CODE, "page_backgroundfields", null);
		try {
			FullScreenActivity_ activity = startSlideshow().get();
			activity.onBackPressed();
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editCode1pop).isShown());
		} finally {
			// The next start reads the accounts file again.
			NewsServer.stop();
		}
	}

	@Test
	public void recreatedSlideshowStopsTheOldPageTimer() throws Exception {
		ActivityController<FullScreenActivity_> controller = startSlideshow();
		FullScreenActivity_ old = controller.get();
		// Recreating builds a new activity; the old one's page timer must not keep turning its
		// pager.
		controller.recreate();
		shown.add(controller.get());
		ViewPager oldPager = (ViewPager) old.findViewById(R.id.newsPager);
		int page = oldPager.getCurrentItem();
		// 7 s is longer than the 5 s page interval, so a running timer would have moved the page.
		long until = System.currentTimeMillis() + 7000;
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(page, oldPager.getCurrentItem());
	}

	private static void typeCode(Dialog popup, String part1, String part2, String part3) {
		((EditText) popup.findViewById(R.id.editCode1pop)).setText(part1);
		((EditText) popup.findViewById(R.id.editCode2pop)).setText(part2);
		((EditText) popup.findViewById(R.id.editCode3pop)).setText(part3);
		popup.findViewById(R.id.layBtnOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closeEndsTheSlideshowLeavingItBringsItBack() throws Exception {
		ActivityController<FullScreenActivity_> closed = startSlideshow();
		FullScreenActivity_ activity = closed.get();
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
		// The lifecycle is driven to destroy, after which the static thread is cleared.
		closed.pause().stop().destroy();
		assertNull(FullScreenActivity.thread);
		ViewPager closedPager = (ViewPager) activity.findViewById(R.id.newsPager);
		int page = closedPager.getCurrentItem();
		List<String> unread = unreadTitles();
		long until = System.currentTimeMillis() + 7000;
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(page, closedPager.getCurrentItem());
		// No news is marked read after closing.
		assertEquals(unread, unreadTitles());

		// A slideshow left without closing, by pause and stop, finishes and starts FullScreenST_.
		ActivityController<FullScreenActivity_> left = showSlideshow(activity.getIntent());
		left.pause().stop();
		final Intent[] service = new Intent[1];
		AppTestSupport.waitFor(() -> {
			Intent started;
			while (service[0] == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (started.getComponent().getClassName().equals(FullScreenST_.class.getName())) {
					service[0] = started;
				}
			}
			return service[0] != null;
		});
		assertTrue(left.get().isFinishing());
		// Running that service's start command brings the slideshow back.
		Robolectric.buildService(FullScreenST_.class, service[0]).create().startCommand(0, 1);
		Intent back = nextStarted(FullScreenActivity_.class);
		ViewPager pager = (ViewPager) showSlideshow(back).get().findViewById(R.id.newsPager);
		assertEquals(FullScreenActivity.rssDtos.size(), pager.getAdapter().getCount());
	}
}
