package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.repository.RssRepository_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	private static final String ADMIN = "ADMIN-11111-AAAAA";
	private static final String USERS = "USERS-22222-BBBBB";
	private static final String MODER = "MODER-33333-CCCCC";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
	}

	@Test
	public void parametersSaveANewNicknameAndRefuseAnEmptyOne() throws Exception {
		MainActivity_ main = AppTestSupport.login(USERS, "Paul");
		openMenuEntry(main, "Paramètres");
		assertEquals(main.getString(R.string.wrong_nickname), saveNickname(main, ""));
		assertEquals(main.getString(R.string.param_saved), saveNickname(main, "Jean"));
		assertEquals("Jean", users().get(0).getNickName());
	}

	@Test
	public void accountsManagingOwnerEmailsSaveAnEmailAndRefuseAnEmptyOne() throws Exception {
		MainActivity_ main = AppTestSupport.login(MODER, "marie@newsfeed.example");
		openMenuEntry(main, "Paramètres");
		assertEquals(main.getString(R.string.wrong_email), saveNickname(main, ""));
		assertEquals(main.getString(R.string.param_saved), saveNickname(main, "jean@newsfeed.example"));
		assertEquals("jean@newsfeed.example", users().get(0).getNickName());
	}

	@Test
	public void accountManagementAddsSwitchesAndDeletesAccounts() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		openMenuEntry(main, "Gestion compte");
		main.findViewById(R.id.btn_addaccount).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.btnValidate).isShown());
		AppTestSupport.typeIdentification(main, USERS, "Marie");
		main = restartedMain(main);
		List<String> usersFeed = AppTestSupport.liveFeedTitles(USERS);
		final MainActivity_ second = main;
		AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(second).equals(usersFeed));

		openMenuEntry(main, "Gestion compte");
		ListView accounts = (ListView) main.findViewById(R.id.listView_account);
		assertEquals(2, accounts.getAdapter().getCount());
		assertEquals(ADMIN + "\n[ Paul ]", accounts.getAdapter().getItem(0));
		assertEquals(USERS + "\n[ Marie ]", accounts.getAdapter().getItem(1));
		assertEquals("radio_off.png", shownFile(row(accounts, 0).findViewById(R.id.compte_active)));
		assertEquals("radio_on.png", shownFile(row(accounts, 1).findViewById(R.id.compte_active)));
		row(accounts, 0).findViewById(R.id.radio_container).performClick();
		List<String> adminFeed = AppTestSupport.liveFeedTitles(ADMIN);
		AppTestSupport.waitFor(() -> second.findViewById(R.id.listView_account) == null
				&& AppTestSupport.shownTitles(second).equals(adminFeed));

		openMenuEntry(main, "Gestion compte");
		assertTrue(deleteAccount(main, 1).contains(USERS));
		AppTestSupport.waitFor(() -> NewsServer.start().getToken(USERS) == null);
		assertFalse(userFolder(USERS).exists());
		assertTrue(userFolder(ADMIN).exists());
		for (Rss rss : RssRepository_.getInstance_(RuntimeEnvironment.getApplication()).findAll()) {
			assertFalse(usersFeed.contains(rss.getTitle()));
		}
		main = restartedMain(main);
		final MainActivity_ third = main;
		AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(third).equals(adminFeed));
		assertEquals(1, users().size());

		openMenuEntry(main, "Gestion compte");
		deleteAccount(main, 0);
		main = restartedMain(main);
		assertTrue(main.findViewById(R.id.btnValidate).isShown());
		assertEquals(0, users().size());
	}

	@Test
	public void logoutShowsIdentificationAndANewLoginReplacesTheAccounts() throws Exception {
		MainActivity_ main = AppTestSupport.login(USERS, "Paul");
		openMenuEntry(main, "Déconnexion");
		assertTrue(main.findViewById(R.id.btnValidate).isShown());

		MainActivity_ restarted = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(restarted.findViewById(R.id.btnValidate).isShown());

		AppTestSupport.typeIdentification(restarted, ADMIN, "Jean");
		MainActivity_ next = restartedMain(restarted);
		List<String> adminFeed = AppTestSupport.liveFeedTitles(ADMIN);
		AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(next).equals(adminFeed));
		assertEquals(1, users().size());
		assertEquals(ADMIN, users().get(0).getUserCode());
		List<String> usersFeed = AppTestSupport.liveFeedTitles(USERS);
		for (Rss rss : RssRepository_.getInstance_(RuntimeEnvironment.getApplication()).findAll()) {
			assertFalse(usersFeed.contains(rss.getTitle()));
		}
		AppTestSupport.waitFor(() -> NewsServer.start().getToken(USERS) == null);
		assertEquals(users().get(0).getRegId(), NewsServer.start().getToken(ADMIN));
		assertFalse(userFolder(USERS).exists());
	}

	@Test
	public void synchronisationSettingsAreKeptAndTheButtonFetchesTheFeed() throws Exception {
		MainActivity_ main = AppTestSupport.login(USERS, "Paul");
		openMenuEntry(main, "Synchronisation");
		main.findViewById(R.id.img_switch).performClick();
		((Spinner) main.findViewById(R.id.update_interval_time)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_ok_sync_auto).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.param_saved), AppTestSupport.popupText());
		assertSyncSettings(false, 3);

		MainActivity.SYNCHRO_AUTO_ACTIVATED = true;
		MainActivity.SYNCHRO_INTERVALL = 1;
		MainActivity_ restarted = Robolectric.buildActivity(MainActivity_.class).setup().get();
		AppTestSupport.waitFor(() -> restarted.findViewById(R.id.listNews) != null
				&& ((ListView) restarted.findViewById(R.id.listNews)).getAdapter() != null);
		assertSyncSettings(false, 3);
		openMenuEntry(restarted, "Synchronisation");
		assertEquals(3, ((Spinner) restarted.findViewById(R.id.update_interval_time)).getSelectedItemPosition());

		NewsServer.start().addNews(USERS, "Service de nuit", "Des bus circulent la nuit du samedi.",
				"https://app.newsfeed.example/", "Infos", "C0A030");
		restarted.findViewById(R.id.btn_synchro).performClick();
		List<String> feed = AppTestSupport.liveFeedTitles(USERS);
		AppTestSupport.waitFor(() -> restarted.findViewById(R.id.btn_synchro) == null
				&& AppTestSupport.shownTitles(restarted).equals(feed));

		// A sync the server does not answer leaves the screen open and the sync flags cleared.
		openMenuEntry(restarted, "Synchronisation");
		Dialog before = ShadowDialog.getLatestDialog();
		NewsServer.stop();
		try {
			restarted.findViewById(R.id.btn_synchro).performClick();
			AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			NewsServer.start();
		}
		assertTrue(restarted.findViewById(R.id.btn_synchro).isShown());
		assertFalse(MainActivity.isSyncRun());
		assertFalse(MainActivity.NO_START_ACTION);
	}

	@Test
	public void displayModeIsSavedOnTheAccount() throws Exception {
		MainActivity_ main = AppTestSupport.login(USERS, "Paul");
		openMenuEntry(main, "Mode d'affichage");
		main.findViewById(R.id.img_switch).performClick();
		((Spinner) main.findViewById(R.id.aff_news_spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.aff_validate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.param_saved), AppTestSupport.popupText());
		assertTrue(users().get(0).isScreenMode());
		assertEquals(15, users().get(0).getSlideDuration());
	}

	@Test
	public void settingsOpenForAnAccountWithoutLineAndPageBackgroundColours() throws Exception {
		NewsServer.start().setParam(USERS, "trait_color", null);
		NewsServer.start().setParam(USERS, "page_background", null);
		try {
			MainActivity_ main = AppTestSupport.login(USERS, "Paul");
			openMenuEntry(main, "Mode d'affichage");
			main.findViewById(R.id.aff_validate).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(main.getString(R.string.param_saved), AppTestSupport.popupText());
		} finally {
			// The next start reads the accounts file again.
			NewsServer.stop();
		}
	}

	private static File userFolder(String code) {
		return new File(Environment.getDataDirectory(), "data/eu.velnelia.infoscentrebus/" + code);
	}

	/** Opens the side menu and taps the entry with that label. */
	private static void openMenuEntry(MainActivity_ main, String label) {
		main.findViewById(R.id.menuBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.listview_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a nickname on the parameters screen, validates, returns the popup's message. */
	private static String saveNickname(MainActivity_ main, String nickname) {
		((EditText) main.findViewById(R.id.nickname)).setText(nickname);
		main.findViewById(R.id.aff_validate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestSupport.popupText();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Name of the file an image view was given to show. */
	private static String shownFile(View view) throws Exception {
		Object request = new BitmapImageViewTarget((ImageView) view).getRequest();
		Field model = request.getClass().getDeclaredField("model");
		model.setAccessible(true);
		return ((File) model.get(request)).getName();
	}

	/** Taps the delete icon of an account row and confirms; returns the question asked. */
	private static String deleteAccount(MainActivity_ main, int position) throws Exception {
		ListView accounts = (ListView) main.findViewById(R.id.listView_account);
		row(accounts, position).findViewById(R.id.delete_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String question = AppTestSupport.popupText();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return question;
	}

	/** Waits for the MainActivity_ the app restarts on from this activity, and starts it. */
	private static MainActivity_ restartedMain(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> {
			Intent started;
			while ((started = shadowOf(from).getNextStartedActivity()) != null) {
				if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity_.class.getName())) {
					next[0] = started;
				}
			}
			return next[0] != null;
		});
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void assertSyncSettings(boolean auto, int interval) {
		assertEquals(auto, PreferencesSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).getBool("SYNCHRO_AUTO_ACTIVATED"));
		assertEquals(interval, PreferencesSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).getInt("SYNCHRO_INTERVALL"));
		assertEquals(auto, MainActivity.SYNCHRO_AUTO_ACTIVATED);
		assertEquals(interval, MainActivity.SYNCHRO_INTERVALL);
		assertEquals(auto, users().get(0).isSyncAutoActivated());
		assertEquals(interval, users().get(0).getSyncIntervall());
	}

	private static List<UserDto> users() {
		return new ArrayList<UserDto>(AdministrerUserSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).findAllUsers());
	}
}
