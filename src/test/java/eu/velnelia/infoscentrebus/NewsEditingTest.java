/*
 * UI tests of creating, editing and deleting news, as an administrator and as a moderated account,
 * checked against the news server's records for that code. The private helpers find list rows by
 * title, answer confirmation and information popups, fill the form, set the date picker and feed
 * the image chooser a generated PNG. Each action is followed by AppTestSupport.waitFor polling
 * because the app's responses arrive asynchronously. Most tests end with waitListShowsFeed, which
 * requires the on-screen list to match the server feed exactly. The server is stopped after each
 * test.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsEditingTest {

	/**
	 * Account code whose requests change the feed directly; one test removes its admin flag on the
	 * server to make requests fail.
	 */
	private static final String ADMIN = "ADMIN-11111-AAAAA";
	/**
	 * Account code whose creations and deletions end up as pending moderation messages instead of
	 * feed changes.
	 */
	private static final String MODER = "MODER-33333-CCCCC";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
	}

	/** Each test starts from the stand-in's accounts file. */
	@After
	public void tearDown() {
		NewsServer.stop();
	}

	@Test
	public void adminCreatesNewsWithDateCategoryAndImage() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		openCreation(main);
		type(main, "Ligne 7 prolongée", "Jusqu'au parc.", "https://app.newsfeed.example/l7");
		main.findViewById(R.id.txtDate).performClick();
		// Calendar months are zero-based, hence the constant; the chosen day comes back from the
		// server as year-month-day text.
		pickDate(2099, Calendar.JUNE, 30);
		((Spinner) main.findViewById(R.id.categoriesList)).setSelection(2);
		pickImage(main, R.id.imgNews, "00AA00", false);
		main.findViewById(R.id.layBtnOk).performClick();
		// closePopup waits for the success text and then dismisses the popup, so later checks see
		// the list again.
		closePopup(main.getString(R.string.succes_creaton_news));
		NewsServer.News created = feedNews(ADMIN, "Ligne 7 prolongée");
		assertEquals("Horaires", created.category);
		assertEquals("2099-06-30", created.expirationDate);
		waitListShowsFeed(main, ADMIN);
		// The row's image must point at the file the server stored, written as the server base URL
		// followed by the stored image path.
		assertEquals(NewsServer.start().getBaseUrl() + created.image, rowItem(main, "Ligne 7 prolongée").getImageOnServer());
	}

	@Test
	public void detailPageEditsTheNewsText() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		// The id is taken before editing so the final assertion shows the edit changed this same
		// news instead of adding another.
		long id = feedNews(ADMIN, "Nouveaux horaires d'été").id;
		ListView list = (ListView) main.findViewById(R.id.listNews);
		int row = row(main, "Nouveaux horaires d'été");
		// A tap on a row is simulated with a freshly built row view; the row index serves as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The detail page's edit button exists only once the detail screen has replaced the list,
		// hence the wait.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.modifydetail) != null);
		main.findViewById(R.id.modifydetail).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.layBtnOk) != null);
		assertEquals("Nouveaux horaires d'été", ((EditText) main.findViewById(R.id.txtTitle)).getText().toString());
		((EditText) main.findViewById(R.id.txtTitle)).setText("Horaires d'été prolongés");
		main.findViewById(R.id.layBtnOk).performClick();
		waitListShowsFeed(main, ADMIN);
		assertEquals(id, feedNews(ADMIN, "Horaires d'été prolongés").id);
	}

	@Test
	public void listEditActionChangesTheImage() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		String title = "Ligne 4 : déviation rue de la Gare";
		// Keeping the old image path lets the test wait until the server holds a different one.
		String oldImage = feedNews(ADMIN, title).image;
		rowView(main, title).findViewById(R.id.newsRowEdit).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.layBtnOk) != null);
		assertEquals(title, ((EditText) main.findViewById(R.id.txtTitle)).getText().toString());
		pickImage(main, R.id.imgNews, "0000CC", true);
		main.findViewById(R.id.layBtnOk).performClick();
		AppTestSupport.waitFor(() -> !oldImage.equals(feedNews(ADMIN, title).image));
		String newImage = NewsServer.start().getBaseUrl() + feedNews(ADMIN, title).image;
		// rows are listed only once their image file is on the device
		AppTestSupport.waitFor(() -> rowItem(main, title) != null && newImage.equals(rowItem(main, title).getImageOnServer()));
		waitListShowsFeed(main, ADMIN);
	}

	@Test
	public void detailPageDeletesTheNews() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		ListView list = (ListView) main.findViewById(R.id.listNews);
		int row = row(main, "Nouveaux horaires d'été");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.removedetail) != null);
		main.findViewById(R.id.removedetail).performClick();
		confirm();
		// The deletion reaches the server asynchronously, so the live feed is polled until the
		// title is gone.
		AppTestSupport.waitFor(() -> !AppTestSupport.liveFeedTitles(ADMIN).contains("Nouveaux horaires d'été"));
		waitListShowsFeed(main, ADMIN);
	}

	@Test
	public void listDeleteActionRemovesTheNews() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		rowView(main, "Nouveaux horaires d'été").findViewById(R.id.newsRowDelete).performClick();
		confirm();
		AppTestSupport.waitFor(() -> !AppTestSupport.liveFeedTitles(ADMIN).contains("Nouveaux horaires d'été"));
		waitListShowsFeed(main, ADMIN);
	}

	@Test
	public void moderatedAccountOnlyGetsTheModerationMessages() throws Exception {
		MainActivity_ main = AppTestSupport.login(MODER, "agence@newsfeed.example");
		List<String> feed = AppTestSupport.liveFeedTitles(MODER);
		openCreation(main);
		type(main, "Marché de Noël", "Navettes gratuites.", "");
		main.findViewById(R.id.layBtnOk).performClick();
		closePopup(main.getString(R.string.succes_creaton_news_moderation));
		// The moderated account also deletes from the list; this must likewise only create a
		// moderation message.
		rowView(main, "Alerte météo").findViewById(R.id.newsRowDelete).performClick();
		confirm();
		waitPopup(main.getString(R.string.succes_suppression_news_moderation));
		// One pending message for the creation and one for the deletion, while the feed itself is
		// unchanged.
		assertEquals(2, NewsServer.start().getPending(MODER).size());
		assertEquals(feed, AppTestSupport.liveFeedTitles(MODER));
		waitListShowsFeed(main, MODER);
	}

	@Test
	public void refusedRequestsShowTheFailureMessages() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		List<String> feed = AppTestSupport.liveFeedTitles(ADMIN);
		// The admin flag is withdrawn on the server after login, so the app still offers delete
		// and create but both requests fail.
		NewsServer.start().setParam(ADMIN, "admin", "false");
		rowView(main, "Nouveaux horaires d'été").findViewById(R.id.newsRowDelete).performClick();
		confirm();
		closePopup(main.getString(R.string.echec_suppression_news));
		openCreation(main);
		type(main, "Refusée", "Texte.", "");
		main.findViewById(R.id.layBtnOk).performClick();
		waitPopup(main.getString(R.string.echec_creation_news));
		assertEquals(feed, AppTestSupport.liveFeedTitles(ADMIN));
	}

	@Test
	public void emptyTitleAndPastDateStopTheForm() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		List<String> feed = AppTestSupport.liveFeedTitles(ADMIN);
		openCreation(main);
		// A title of a single space must count as empty and stop the form with the title message.
		type(main, " ", "Texte.", "");
		main.findViewById(R.id.layBtnOk).performClick();
		closePopup("Veuillez saisir un titre.");
		// type overwrites all three fields, so the title is valid now and only the past date is
		// left to fail.
		type(main, "Trop tard", "Texte.", "");
		main.findViewById(R.id.txtDate).performClick();
		pickDate(2020, Calendar.JANUARY, 1);
		main.findViewById(R.id.layBtnOk).performClick();
		waitPopup("La date d'expiration saisie est expirée.");
		// An unchanged feed shows that neither refused attempt added a news.
		assertEquals(feed, AppTestSupport.liveFeedTitles(ADMIN));
	}

	/**
	 * The null checks keep the condition false instead of throwing while the list view or its
	 * adapter is missing, for example while the list screen is being rebuilt.
	 */
	private static void waitListShowsFeed(MainActivity_ main, String code) throws Exception {
		AppTestSupport.waitFor(() -> main.findViewById(R.id.listNews) != null
				&& ((ListView) main.findViewById(R.id.listNews)).getAdapter() != null
				&& AppTestSupport.shownTitles(main).equals(AppTestSupport.liveFeedTitles(code)));
	}

	/** Position of the row with that title, once the list shows it. */
	private static int row(MainActivity_ main, String title) throws Exception {
		// The comparison below is by identity, so the match is the very item object rowItem found.
		AppTestSupport.waitFor(() -> rowItem(main, title) != null);
		ListView list = (ListView) main.findViewById(R.id.listNews);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == rowItem(main, title)) {
				return i;
			}
		}
		// Reached only if the list changed between the wait and the search.
		throw new AssertionError(title);
	}

	/** The item of the list row with that title, or null while the list does not show it. */
	private static RssDto rowItem(MainActivity_ main, String title) {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		// The null checks in the loop condition make this return null instead of throwing, so it
		// can be used inside waitFor conditions.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (title.equals(((RssDto) list.getAdapter().getItem(i)).getTitle())) {
				return (RssDto) list.getAdapter().getItem(i);
			}
		}
		return null;
	}

	private static View rowView(MainActivity_ main, String title) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.listNews);
		// The row view is built fresh from the adapter, so its buttons can be clicked without the
		// list having laid it out.
		return list.getAdapter().getView(row(main, title), null, list);
	}

	/** Answers yes on the confirmation popup. */
	private static void confirm() throws Exception {
		// The confirmation dialog may not be built yet, so the test waits until the latest dialog
		// has its yes button.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
	}

	private static void closePopup(String text) throws Exception {
		waitPopup(text);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_button).performClick();
		// The condition is always true, so this call is kept only for what waitFor does before
		// checking it.
		AppTestSupport.waitFor(() -> true);
	}

	private static void openCreation(MainActivity_ main) throws Exception {
		// The menu is opened first, then its entries are searched by label for the creation
		// screen.
		main.findViewById(R.id.menuBtn).performClick();
		ListView menu = (ListView) main.findViewById(R.id.listview_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("Création news".equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		// The form's OK button shows that the creation form has replaced the list.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.layBtnOk) != null);
	}

	/**
	 * All three fields are always overwritten, so an empty string clears the link.
	 */
	private static void type(MainActivity_ main, String title, String detail, String link) {
		((EditText) main.findViewById(R.id.txtTitle)).setText(title);
		((EditText) main.findViewById(R.id.txtDetail)).setText(detail);
		((EditText) main.findViewById(R.id.txtLink)).setText(link);
	}

	/** Sets the date on the picker the form opened and confirms it. */
	private static void pickDate(int year, int month, int day) throws Exception {
		// The picker is opened by the earlier tap on the date field; the test waits until it is
		// the latest dialog.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// The positive button is what hands the chosen date to the form, as a user's confirmation
		// would.
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> true);
	}

	/**
	 * Taps the form's image and answers the chooser with a PNG of that colour, as the gallery does
	 * (a file uri) or the camera does (written to the output uri it was given, no uri returned).
	 */
	private static void pickImage(MainActivity_ main, int imageId, String color, boolean camera) throws Exception {
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		main.findViewById(imageId).performClick();
		Intent chooser;
		// Activities started for a result are taken in order until the chooser is reached; any
		// started before it are skipped.
		do {
			chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		} while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
		// A 40 by 30 image filled with one colour, parsed from hex; "00AA00" becomes 0x00AA00.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, Integer.parseInt(color, 16));
			}
		}
		if (camera) {
			// The chooser's first initial intent is treated as the camera intent; the PNG is
			// written to its output uri and the result carries no data, as a camera returns.
			Intent takePhoto = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
			try (OutputStream out = main.getContentResolver().openOutputStream((Uri) takePhoto.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				ImageIO.write(image, "png", out);
			}
			shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		} else {
			// The gallery answer is a temporary PNG file, removed when the JVM exits, whose file
			// uri is returned as the result data.
			File file = File.createTempFile("picked", ".png");
			file.deleteOnExit();
			ImageIO.write(image, "png", file);
			shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		AppTestSupport.waitFor(() -> true);
	}

	private static void waitPopup(String text) throws Exception {
		AppTestSupport.waitFor(() -> text.equals(AppTestSupport.popupText()));
	}

	private static NewsServer.News feedNews(String code, String title) {
		// The server's list is read on every call, so inside waitFor conditions it reflects the
		// latest state; an absent title fails the test.
		for (NewsServer.News news : NewsServer.start().getNews(code)) {
			if (news.title.equals(title)) {
				return news;
			}
		}
		throw new AssertionError("not in the feed: " + title);
	}
}
