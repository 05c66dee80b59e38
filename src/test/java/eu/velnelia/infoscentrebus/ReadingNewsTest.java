/*
 * Robolectric tests that drive MainActivity_ through reading the news of one account: the list and
 * its unread counter, the tabs, refreshing against NewsServer, the detail pager, the archive star,
 * the link, the image dialog, copying to the gallery, sharing and the sync filter. setUp resets
 * statics before each test, and start() logs in. After that, the helpers find rows by title with
 * rowOf, open them with openDetail and read the stored flags through stored(). The UI work runs
 * asynchronously, so the helpers either idle the main looper or poll with AppTestSupport.waitFor
 * before any assertion reads the screen.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDetailFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ReadingNewsTest {

	/**
	 * This one code is used for the login, for every NewsServer addition and deletion, and for the
	 * live feed that the list is compared to, so all of them address the same account.
	 */
	private static final String MODER = "MODER-33333-CCCCC";

	@Before
	public void setUp() throws Exception {
		// This runs before every test, so each test starts from AppTestSupport's reset state and
		// not from what an earlier test left behind.
		AppTestSupport.resetStatics();
	}

	/** Logs in to the moderated account, whose news show their owner; returns once the list is settled. */
	private static MainActivity_ start() throws Exception {
		// The nickname given here is the same string the detail test later expects in the
		// owner_nickname field.
		MainActivity_ main = AppTestSupport.login(MODER, "agence@newsfeed.example");
		return main;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the first item of the first stored user whose title matches exactly, or null if none
	 * does. It calls findAllUsers on each use instead of holding a list, so each assertion reads
	 * the flags as they stand at that moment.
	 */
	private static RssDto stored(String title) {
		for (RssDto rss : AdministrerUserSAImpl_.getInstance_(app()).findAllUsers().get(0).getRss()) {
			if (rss.getTitle().equals(title)) {
				return rss;
			}
		}
		return null;
	}

	/**
	 * Returns the adapter position of the first row with that exact title, or -1. The detail test
	 * also uses this position as the pager index.
	 */
	private static int rowOf(MainActivity_ main, String title) {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((RssDto) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row of that title; returns the detail page shown. */
	private static NewsDetailFragment openDetail(MainActivity_ main, String title) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		int row = rowOf(main, title);
		// performItemClick needs a row view, so one is built through the adapter with no view to
		// reuse. The row number is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The detail opens only after the click has been processed, so this polls until the pager
		// is in the layout.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.newsPager) != null);
		return currentPage(main);
	}

	private static NewsDetailFragment currentPage(MainActivity_ main) throws Exception {
		// Idling lets pending fragment transactions run before the pager's adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.newsPager);
		// On a FragmentStatePagerAdapter, instantiateItem returns the fragment it already holds
		// for that position, so this yields the page currently on screen.
		return (NewsDetailFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
	}

	/** Title colour of the row of that title. */
	private static int rowColor(MainActivity_ main, String title) {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		// Builds a fresh view for that row and returns its title colour as an ARGB int. The tests
		// expect 0xFFFFFFFF for an unread row and 0xFFA0A0A0 once the item has been read.
		return ((TextView) list.getAdapter().getView(rowOf(main, title), null, list).findViewById(R.id.newsRowTitle)).getCurrentTextColor();
	}

	private static String text(NewsDetailFragment page, int id) {
		// The page's view must already exist, otherwise getView returns null.
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheFeedCountsUnreadAndSwitchesTabs() throws Exception {
		// The list must match the live feed in the same order, every row must start out white, and
		// the unread counter must show the feed size as text, for example "3" for three items. The
		// archive tab is empty because nothing has been starred yet, and switching back restores
		// the feed.
		MainActivity_ main = start();
		List<String> feed = AppTestSupport.liveFeedTitles(MODER);
		assertEquals(feed, AppTestSupport.shownTitles(main));
		assertEquals(0xFFFFFFFF, rowColor(main, "Alerte météo"));
		TextView unread = (TextView) main.findViewById(R.id.notifTxtNewsUser);
		// The counter is polled rather than read once, because it is compared only after the list
		// has settled.
		AppTestSupport.waitFor(() -> String.valueOf(feed.size()).equals(unread.getText().toString()));

		main.findViewById(R.id.layoutNewsArchive).performClick();
		assertEquals(0, ((ListView) main.findViewById(R.id.listNews)).getAdapter().getCount());
		main.findViewById(R.id.layoutNewUser).performClick();
		assertEquals(feed, AppTestSupport.shownTitles(main));
	}

	private static void pullToRefresh(MainActivity_ main) throws Exception {
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refreshlayout);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The feed is fetched after the refresh has been requested, so it includes server changes
		// made just before. The wait ends only when the spinner has stopped and the list equals
		// that feed.
		List<String> feed = AppTestSupport.liveFeedTitles(MODER);
		AppTestSupport.waitFor(() -> !refresh.isRefreshing() && AppTestSupport.shownTitles(main).equals(feed));
	}

	@Test
	public void pullToRefreshShowsAddedNewsAndDropsDeletedOnes() throws Exception {
		MainActivity_ main = start();
		NewsServer server = NewsServer.start();
		// The item is added on the server after login, so only a refresh can bring it into the
		// list. Deleting it and refreshing again must remove it.
		long id = server.addNews(MODER, "Travaux place Centrale", "Arret deplace.", "https://app.newsfeed.example/", "Alertes", "20A060");
		pullToRefresh(main);
		assertTrue(AppTestSupport.shownTitles(main).contains("Travaux place Centrale"));
		server.deleteNews(MODER, id);
		pullToRefresh(main);
		assertFalse(AppTestSupport.shownTitles(main).contains("Travaux place Centrale"));
	}

	@Test
	public void syncLoopShowsNewsAddedOnTheServer() throws Exception {
		MainActivity_ main = start();
		long id = NewsServer.start().addNews(MODER, "Navette gratuite", "Samedi.", "https://app.newsfeed.example/", "Evenements", "E65100");
		try {
			// Calls the periodic sync directly instead of waiting for its timer, then polls until
			// the list equals the live feed.
			main.synchroLoopTimer();
			List<String> feed = AppTestSupport.liveFeedTitles(MODER);
			AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(main).equals(feed));
		} finally {
			// The deletion sits in finally, so the added item is removed from the server even when
			// the wait fails.
			NewsServer.start().deleteNews(MODER, id);
		}
	}

	@Test
	public void tappedNewsOpensInThePagerIsMarkedReadAndBackReturnsToTheList() throws Exception {
		MainActivity_ main = start();
		// The position of the second item is taken before the list is replaced by the pager,
		// because the pager is then moved to that same index.
		int next = rowOf(main, "Fermeture de l'agence");
		NewsDetailFragment page = openDetail(main, "Alerte météo");
		assertTrue(text(page, R.id.txtTitle).startsWith("Alerte météo"));
		assertEquals("https://app.newsfeed.example/", text(page, R.id.txtLink));
		assertEquals("agence@newsfeed.example", text(page, R.id.owner_nickname));
		assertFalse(text(page, R.id.txtPubDate).isEmpty());
		// Opening one item marks only that item as read. The neighbouring item stays unread until
		// it is paged to, which the next steps check.
		assertTrue(stored("Alerte météo").isRead());
		assertFalse(stored("Fermeture de l'agence").isRead());

		ViewPager pager = (ViewPager) main.findViewById(R.id.newsPager);
		pager.setCurrentItem(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stored("Fermeture de l'agence").isRead());

		main.onBackPressed();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.listNews) != null && main.findViewById(R.id.newsPager) == null);
		// After going back, the read row is drawn grey (0xFFA0A0A0) instead of white.
		assertEquals(0xFFA0A0A0, rowColor(main, "Alerte météo"));

		// A new activity is built and its sync pass awaited, to check that the read flag is still
		// set after a sync.
		MainActivity_ again = Robolectric.buildActivity(MainActivity_.class).setup().get();
		AppTestSupport.waitForSyncPass(again);
		assertTrue(stored("Alerte météo").isRead());
	}

	@Test
	public void starPutsTheNewsInTheArchiveTabAndTakesItOut() throws Exception {
		MainActivity_ main = start();
		NewsDetailFragment page = openDetail(main, "Alerte météo");
		// The first tap on the star archives the item, so the archive tab shows only this title.
		// The second tap, further down, takes it out and leaves the tab empty.
		page.getView().findViewById(R.id.archiveDetail).performClick();
		main.onBackPressed();
		// Polls until the list screen with its tab is back in the layout, because going back is
		// not immediate.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.layoutNewsArchive) != null);
		main.findViewById(R.id.layoutNewsArchive).performClick();
		assertEquals(Arrays.asList("Alerte météo"), AppTestSupport.shownTitles(main));

		page = openDetail(main, "Alerte météo");
		page.getView().findViewById(R.id.archiveDetail).performClick();
		main.onBackPressed();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.layoutNewsArchive) != null);
		main.findViewById(R.id.layoutNewsArchive).performClick();
		assertEquals(0, ((ListView) main.findViewById(R.id.listNews)).getAdapter().getCount());
	}

	@Test
	public void linkOpensTheBrowser() throws Exception {
		MainActivity_ main = start();
		openDetail(main, "Alerte météo").getView().findViewById(R.id.txtLink).performClick();
		// The browser intent is read from the activity's shadow: ACTION_VIEW carrying the item's
		// link as its URI.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://app.newsfeed.example/"), intent.getData());
	}

	@Test
	public void imageTapShowsItAndCloseButtonClosesIt() throws Exception {
		MainActivity_ main = start();
		// Tapping the image opens a dialog with the image loaded. Its close button must dismiss
		// that dialog.
		openDetail(main, "Fermeture de l'agence").getView().findViewById(R.id.imgNews).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((ImageView) dialog.findViewById(R.id.imgNewsDetail)).getDrawable() != null);
		dialog.findViewById(R.id.LayBtnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void longPressOnTheImageCopiesItToTheGallery() throws Exception {
		MainActivity_ main = start();
		String image = stored("Fermeture de l'agence").getImageOnServer();
		openDetail(main, "Fermeture de l'agence").getView().findViewById(R.id.imgNews).performLongClick();
		// The copy is named after the text following the last '/' of the server path, for example
		// ".../img/a.png" becomes DCIM/NewsImages/a.png.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"NewsImages/" + image.substring(image.lastIndexOf('/') + 1));
		// getImageFile is given the substring from the last '/' inclusive (for "/a.png"), unlike
		// the copy's name above. The copy must match that local file in length, be the only path
		// handed to the media scanner, and be confirmed by a toast.
		String local = ImageDownloaderSAImpl_.getInstance_(app()).getImageFile(image.substring(image.lastIndexOf('/')));
		assertEquals(new File(local).length(), copy.length());
		assertEquals(Collections.singleton(copy.getPath()), ShadowMediaScannerConnection.getSavedPaths());
		assertEquals("L'image a été insérée dans la galerie.", ShadowToast.getTextOfLatestToast());
	}

	/** Taps share on the detail page of that title; returns the file the sent intent streams. */
	private static File share(MainActivity_ main, String title) throws Exception {
		RssDto rss = stored(title);
		openDetail(main, title).getView().findViewById(R.id.shareDetail).performClick();
		// Reads the application's next started activity, which must be a chooser wrapping an
		// ACTION_SEND with the title as subject, text that contains the description, and a file
		// URI as stream.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(rss.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(rss.getDescription()));
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void shareSendsTitleTextAndTheNewsImageElseTheDefaultImage() throws Exception {
		MainActivity_ main = start();
		String image = stored("Fermeture de l'agence").getImageOnServer();
		// An item with a server image shares its downloaded file, compared by name and length.
		// "Alerte météo" must share the user's default image instead.
		File withImage = share(main, "Fermeture de l'agence");
		String local = ImageDownloaderSAImpl_.getInstance_(app()).getImageFile(image.substring(image.lastIndexOf('/')));
		assertEquals(new File(local).getName(), withImage.getName());
		assertEquals(new File(local).length(), withImage.length());
		// Goes back and waits for the list, because share() has to find the next row through
		// rowOf.
		main.onBackPressed();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.listNews) != null && main.findViewById(R.id.newsPager) == null);
		String defaultImage = AdministrerUserSAImpl_.getInstance_(app()).findAllUsers().get(0).getDefaultImage();
		File withoutImage = share(main, "Alerte météo");
		assertEquals(new File(defaultImage).getName(), withoutImage.getName());
		assertEquals(new File(defaultImage).length(), withoutImage.length());
	}

	private static RssDto item(long id, String expiration, Date published) {
		// Builds a bare item with only what the sync filter reads: online id, title "n" plus the
		// id, expiration text and publication date.
		RssDto rss = new RssDto();
		rss.setOnlineId(id);
		rss.setTitle("n" + id);
		rss.setExpirationDate(expiration);
		rss.setPublicationDate(published);
		return rss;
	}

	@Test
	public void syncFilterDropsExpiredNewsNewsBeforeTheStartDateAndIdZero() throws Exception {
		UserDto user = new UserDto();
		user.setStartDate("2024-01-01");
		// With a start date of 2024-01-01, the filter drops n3 (expired in 2020), n4 (published
		// before the start date) and n0 (id zero), which leaves n1 (no expiration) and n2 (expires
		// in 2099), in that order.
		Date now = new Date();
		// 365L makes the product long, so ten years in milliseconds (315,360,000,000) does not
		// overflow int.
		List<RssDto> online = new ArrayList<RssDto>(Arrays.asList(item(1, null, now), item(2, "2099-12-31", now),
				item(3, "2020-01-01", now), item(4, null, new Date(now.getTime() - 365L * 24 * 3600 * 1000 * 10)),
				item(0, null, now)));
		List<String> kept = new ArrayList<String>();
		for (RssDto rss : SynchronisationSAImpl_.getInstance_(app()).filterTheRss(online, "", user)) {
			kept.add(rss.getTitle());
		}
		assertEquals(Arrays.asList("n1", "n2"), kept);
		user.setStartDate(null);
		// Without a start date, n4 is kept as well, so three remain. An empty input returns null,
		// not an empty list.
		assertEquals(3, SynchronisationSAImpl_.getInstance_(app()).filterTheRss(online, "", user).size());
		assertNull(SynchronisationSAImpl_.getInstance_(app()).filterTheRss(new ArrayList<RssDto>(), "", user));
	}

	@Test
	public void syncKeepsReadAndArchivedFlags() throws Exception {
		MainActivity_ main = start();
		NewsDetailFragment page = openDetail(main, "Alerte météo");
		// Opening the item marks it read and the star archives it. A refresh from the server must
		// keep both flags and leave the other item untouched.
		page.getView().findViewById(R.id.archiveDetail).performClick();
		main.onBackPressed();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.refreshlayout) != null);
		pullToRefresh(main);
		assertTrue(stored("Alerte météo").isRead());
		assertTrue(stored("Alerte météo").isArchived());
		assertFalse(stored("Fermeture de l'agence").isRead());
		assertFalse(stored("Fermeture de l'agence").isArchived());
	}
}
