/*
 * Tests of the app's work outside the visible list: push messages handled by the Firebase
 * messaging service, notification taps, the synchronizer services started after login and on boot,
 * the home-screen widget's unread count and the push token sent at identification. The news server
 * builds push payloads from the news it holds; deliver turns them into messaging intents and runs
 * them through a Robolectric service controller. Results are read from the local store through
 * user() and stored(), from the notification manager's shadow and from the widget's views, with
 * waitFor polling because they arrive asynchronously.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDiapoFragment_;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationReceiver;
import eu.velnelia.infoscentrebus.service.metier.synchronizer.SynchronizerBoot_;
import eu.velnelia.infoscentrebus.service.metier.synchronizer.SynchronizerSM_;
import eu.velnelia.infoscentrebus.service.push.ScreenFirebaseInstanceIDService_;
import eu.velnelia.infoscentrebus.service.push.ScreenFirebaseMessagingService_;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest {

	/**
	 * A single account is logged in by every test, so user() always reads it at index 0.
	 */
	private static final String CODE = "USERS-22222-BBBBB";

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
		// Taken after the static reset so each test uses the current application.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void pushStoresTheNewsWithItsImageAndNotifiesOnItsChannel() throws Exception {
		MainActivity_ main = AppTestSupport.login(CODE, "Paul");
		long id = NewsServer.start().addNews(CODE, "Travaux rue Haute", "Chaussée fermée lundi.", "https://app.newsfeed.example/", "Infos", "FF8800");
		deliver(NewsServer.start().pushMessage(id));
		AppTestSupport.waitFor(() -> notifications().size() == 1 && stored(id) != null);
		// The channel id is "news_" followed by the account code, so each account gets its own
		// notification channel.
		assertEquals("news_" + CODE, notifications().get(0).getChannelId());
		AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(main).contains("Travaux rue Haute"));
		RssDto rss = stored(id);
		assertFalse(rss.isRead());
		// The stored image is a local file path; a non-empty file shows the image was downloaded
		// with the news.
		assertTrue(new File(rss.getImage()).length() > 0);
	}

	@Test
	public void pushOfAKnownIdUpdatesItAsUnreadAndPushForAnUnknownAccountIsDropped() throws Exception {
		AppTestSupport.login(CODE, "Paul");
		// The first stored news is marked read locally so the push can be seen setting it back to
		// unread.
		RssDto read = user().getRss().get(0);
		long id = read.getOnlineId();
		read.setRead(true);
		AdministrerRssSAImpl_.getInstance_(app).update(read);
		int count = user().getRss().size();
		Map<String, String> message = NewsServer.start().pushMessage(id);
		// Changing the title in the payload shows the stored row is rewritten from the push
		// contents.
		message.put("title", "Titre corrigé");
		deliver(message);
		AppTestSupport.waitFor(() -> "Titre corrigé".equals(stored(id).getTitle()));
		assertFalse(stored(id).isRead());
		// An unchanged count shows a known online id updates the stored row instead of adding one.
		assertEquals(count, user().getRss().size());

		// Unknown account code and id: the service must stop itself, store nothing and post no
		// second notification.
		message.put("userCode", "ZZZZZ-99999-ZZZZZ");
		message.put("id", "9999");
		ServiceController<ScreenFirebaseMessagingService_> service = deliver(message);
		AppTestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(count, user().getRss().size());
		assertEquals(1, notifications().size());
	}

	@Test
	public void notificationTapBringsUpTheAppOnTheNewsMarkedRead() throws Exception {
		MainActivity_ main = AppTestSupport.login(CODE, "Paul");
		long id = NewsServer.start().addNews(CODE, "Navette de nuit", "Tous les samedis.", "https://app.newsfeed.example/", "Infos", null);
		deliver(NewsServer.start().pushMessage(id));
		AppTestSupport.waitFor(() -> notifications().size() == 1);
		// Pausing and stopping puts the app in the background before the tap.
		AppTestSupport.controllerOf(main).pause().stop();

		tap(notifications().get(0));
		Intent started = shadowOf(app).getNextStartedActivity();
		// The tap must end in starting MainActivity_; that intent is then used to build the shown
		// screen.
		assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
		// The host may take more than the receiver's one-second wait to bring the activity up; with
		// the server away, the new screen's first sync pass leaves the stored news in place.
		NewsServer.stop();
		Thread.sleep(1500);
		MainActivity_ shown = Robolectric.buildActivity(MainActivity_.class, started).setup().get();
		// The news detail fragment must be shown and the tapped news marked read.
		AppTestSupport.waitFor(() -> shown.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof NewsDiapoFragment_);
		assertTrue(stored(id).isRead());
	}

	@Test
	public void pushWithoutBodyIsStoredAndNotified() throws Exception {
		AppTestSupport.login(CODE, "Paul");
		long id = NewsServer.start().addNews(CODE, "Arrêt supprimé", "Arrêt Poste supprimé.", "https://app.newsfeed.example/", "Infos", null);
		Map<String, String> message = NewsServer.start().pushMessage(id);
		// Without a body the message must still be stored and notified.
		message.remove("body");
		deliver(message);
		AppTestSupport.waitFor(() -> notifications().size() == 1 && stored(id) != null);
	}

	@Test
	public void notificationTapOnANewsNoLongerStoredSaysSo() throws Exception {
		MainActivity_ main = AppTestSupport.login(CODE, "Paul");
		long id = NewsServer.start().addNews(CODE, "Arrêt déplacé", "Arrêt Mairie déplacé.", "https://app.newsfeed.example/", "Infos", null);
		deliver(NewsServer.start().pushMessage(id));
		AppTestSupport.waitFor(() -> notifications().size() == 1);
		// The news is deleted on the server and a refresh removes the local copy before the old
		// notification is tapped.
		NewsServer.start().deleteNews(CODE, id);
		pullToRefresh(main);
		AppTestSupport.waitFor(() -> stored(id) == null);

		tap(notifications().get(0));
		String expected = main.getString(R.string.news_supprimee);
		AppTestSupport.waitFor(() -> expected.equals(AppTestSupport.popupText()));
	}

	@Test
	public void startSynchronizerBringsChangedParamsToTheStoredAccount() throws Exception {
		AppTestSupport.login(CODE, "Paul");
		NewsServer.start().setParam(CODE, "menu_color", "123ABC");
		Intent started;
		// Started services are drained until the synchronizer's own intent; the condition does the
		// work, so the body is empty.
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(SynchronizerSM_.class.getName())) {
		}
		Robolectric.buildService(SynchronizerSM_.class, started).create().startCommand(0, 1);
		AppTestSupport.waitFor(() -> "123ABC".equals(user().getMenuColor()));
	}

	@Test
	public void bootCompletedSynchronizesTheAccountsWithAutoSync() throws Exception {
		AppTestSupport.login(CODE, "Paul");
		long id = NewsServer.start().addNews(CODE, "Horaires de Noël", "Service réduit le 25.", "https://app.newsfeed.example/", "Horaires", null);
		// The queue of started services is emptied so the next one read comes from the boot
		// broadcast.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// Idling the main looper delivers the boot broadcast to its receiver.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SynchronizerBoot_.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SynchronizerBoot_.class, started).create().startCommand(0, 1);
		AppTestSupport.waitFor(() -> stored(id) != null);
	}

	@Test
	public void widgetShowsTheUnreadCountAfterReadingAndSync() throws Exception {
		// The widget is created before login so it is already there when the first sync updates
		// its count.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget_layout);
		MainActivity_ main = AppTestSupport.login(CODE, "Paul");
		AppTestSupport.waitFor(() -> unread() > 0 && widgetCount(widget).equals(String.valueOf(unread())));
		int unread = unread();

		ListView list = (ListView) main.findViewById(R.id.listNews);
		// Opening the first row marks that news read, so the widget count must drop by one.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppTestSupport.waitFor(() -> widgetCount(widget).equals(String.valueOf(unread - 1)));
		main.onBackPressed();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.listNews) != null);

		// One new news on the server plus a refresh brings the unread count back to its first
		// value.
		NewsServer.start().addNews(CODE, "Nouveau plan", "Le plan du réseau change.", "https://app.newsfeed.example/", "Infos", null);
		pullToRefresh(main);
		AppTestSupport.waitFor(() -> widgetCount(widget).equals(String.valueOf(unread)));
	}

	@Test
	public void tokenIsSentAtIdentificationAndKeptByTheServer() throws Exception {
		// The instance ID service runs before login; the token must then be known both to the
		// server and to the stored account.
		Robolectric.buildService(ScreenFirebaseInstanceIDService_.class).create().startCommand(0, 1);
		AppTestSupport.login(CODE, "Paul");
		String token = FirebaseInstanceId.getInstance().getToken();
		assertNotNull(token);
		assertEquals(token, NewsServer.start().getToken(CODE));
		assertEquals(token, user().getRegId());
	}

	private ServiceController<ScreenFirebaseMessagingService_> deliver(Map<String, String> data) {
		// Each payload entry becomes a string extra of a messaging-event intent, the form the
		// messaging service receives.
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (Map.Entry<String, String> entry : data.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		return Robolectric.buildService(ScreenFirebaseMessagingService_.class, intent).create().startCommand(0, 1);
	}

	/** Sends the notification's content intent as a tap does and starts the service it names. */
	private void tap(Notification notification) {
		// The notification's content intent must name NotificationReceiver, which is then run as a
		// service.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(NotificationReceiver.class, intent).create().startCommand(0, 1);
	}

	/** A pull on the news list: the refresh listener the list's SwipeRefreshLayout calls at the end of the gesture. */
	private void pullToRefresh(MainActivity_ main) throws Exception {
		// The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
		// called directly instead of performing a swipe.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refreshlayout))).onRefresh();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private UserDto user() {
		return AdministrerUserSAImpl_.getInstance_(app).findAllUsers().get(0);
	}

	/**
	 * Linear search on the online id; null means the news is not stored for the account.
	 */
	private RssDto stored(long id) {
		for (RssDto rss : user().getRss()) {
			if (rss.getOnlineId() == id) {
				return rss;
			}
		}
		return null;
	}

	/**
	 * Counts the account's stored news not marked read, the number the widget is expected to show.
	 */
	private int unread() {
		int count = 0;
		for (RssDto rss : user().getRss()) {
			if (!rss.isRead()) {
				count++;
			}
		}
		return count;
	}

	private String widgetCount(int widget) {
		// Reads the count text from the views the widget manager's shadow holds for that widget
		// id.
		return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widgetCount)).getText().toString();
	}
}
