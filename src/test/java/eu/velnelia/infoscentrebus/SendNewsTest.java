/*
 * Robolectric tests for sending a stored news item from ChooserPopup: by e-mail through
 * EmailFragment_ and NewsServer, by MMS through an ACTION_SEND intent, and directly through
 * MobileSAImpl_.sendMail. Each test resets statics and logs in as ADMIN. showChooser waits for the
 * item and its downloaded image before building the popup, openEmail adds one device account and
 * taps the mail choice, and send fills in the recipients and taps send. The results are read from
 * NewsServer's stored mails, toasts, popup text and started intents.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.email.EmailFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.ChooserPopup;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mobile.MobileSAImpl_;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SendNewsTest {

	private static final String ADMIN = "ADMIN-11111-AAAAA";
	/**
	 * The title of an ADMIN item whose category "Travaux", description and link the tests compare
	 * against the sent texts.
	 */
	private static final String DEVIATION = "Ligne 4 : déviation rue de la Gare";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
	}

	/**
	 * Shows the ChooserPopup for the stored item of that title as its constructor expects: an item
	 * with a server image carries its downloaded local file as image.
	 */
	private ChooserPopup showChooser(MainActivity_ main, String title) throws Exception {
		// A one-element array lets the lambda hand back the item, because a lambda may only
		// capture effectively final locals.
		RssDto[] item = new RssDto[1];
		// Polls until the item is in UserFragment.currentUser and, if it has a server image, until
		// getImageFile finds its local download. An item without a server image is taken at once
		// with a null image.
		AppTestSupport.waitFor(() -> {
			for (RssDto rss : UserFragment.currentUser.getRss()) {
				if (rss.getTitle().equals(title)) {
					String server = rss.getImageOnServer();
					String local = server == null ? null
							: ImageDownloaderSAImpl_.getInstance_(main).getImageFile(server.substring(server.lastIndexOf("/")));
					if (server == null || local != null) {
						// Sets the image on the stored item itself, as the popup's constructor
						// expects a local path there.
						rss.setImage(local);
						item[0] = rss;
					}
				}
			}
			return item[0] != null;
		});
		ChooserPopup popup = new ChooserPopup(main, item[0], UserFragment.currentUser,
				UserFragment.userFilePath + "back_bt_ok.png", UserFragment.currentUser.getPageBackground());
		popup.show();
		// Idling lets the popup finish showing, so that its choice buttons can be found.
		shadowOf(Looper.getMainLooper()).idle();
		return popup;
	}

	/** Opens the e-mail screen from the popup, the device holding one e-mail account. */
	private EmailFragment_ openEmail(MainActivity_ main, String title) throws Exception {
		// The account list shows this one device account followed by the "Autre" row.
		shadowOf(AccountManager.get(main)).addAccount(new Account("paul@example.org", "com.google"));
		showChooser(main, title).findViewById(R.id.choose_mail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The e-mail screen replaces the content of mainContainer. The cast fails if any other
		// fragment is there.
		return (EmailFragment_) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
	}

	private static void send(EmailFragment_ email, String destinations) {
		((EditText) email.getView().findViewById(R.id.edtDestinataire)).setText(destinations);
		email.getView().findViewById(R.id.layButtonSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mailChoiceSendsTheItemByEmail() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		EmailFragment_ email = openEmail(main, DEVIATION);
		ListView accounts = (ListView) email.getView().findViewById(R.id.listViewAccount);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			rows.add(((TextView) accounts.getAdapter().getView(i, null, accounts).findViewById(R.id.text_mail_adresse)).getText().toString());
		}
		assertEquals(Arrays.asList("paul@example.org", "Autre"), rows);
		send(email, "anne@example.org; marc@example.org");
		AppTestSupport.waitFor(() -> "Email envoyé !".equals(AppTestSupport.popupText()));
		NewsServer.Mail mail = NewsServer.start().getMails().get(0);
		assertEquals(Arrays.asList("anne@example.org", "marc@example.org"), mail.destinations);
		assertEquals("paul@example.org", mail.sender);
		assertEquals("[Example News] " + DEVIATION, mail.subject);
		assertEquals("<p><b>" + DEVIATION + "<br>Catégorie : <u>Travaux</u></b></p><p>Du 3 au 14 mars, la ligne 4 est déviée"
				+ " par le boulevard Carnot.<br/>Les arrêts Gare et Poste ne sont pas desservis.</p><p>https://app.newsfeed.example/</p>",
				mail.message);
		assertTrue(mail.attachmentSize > 0);
		((SinglePopup) ShadowDialog.getLatestDialog()).getBtnValider().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof UserFragment);
	}

	@Test
	public void badAddressesAreRefusedBeforeSending() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		EmailFragment_ email = openEmail(main, DEVIATION);
		send(email, "anne@example.org;");
		assertEquals("anne@example.org; n'est pas un e-mail valide", ShadowToast.getTextOfLatestToast());
		send(email, "anne@example.org;marc");
		assertEquals("marc n'est pas un e-mail valide", ShadowToast.getTextOfLatestToast());
		((ListView) email.getView().findViewById(R.id.listViewAccount)).performItemClick(null, 1, 1);
		send(email, "anne@example.org");
		assertEquals("Veuillez indiquer l'expéditeur !", ShadowToast.getTextOfLatestToast());
		((EditText) email.getView().findViewById(R.id.edtExpediteur)).setText("paul@");
		send(email, "anne@example.org");
		assertEquals("paul@ n'est pas un e-mail valide", ShadowToast.getTextOfLatestToast());
		assertEquals(0, NewsServer.start().getMails().size());
	}

	@Test
	public void refusedSendShowsTheServerMessage() throws Exception {
		long id = NewsServer.start().addNews(ADMIN, "Marché de Noël", "Navettes gratuites.", null, "Infos", "30A050");
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		EmailFragment_ email = openEmail(main, "Marché de Noël");
		// The item is deleted on the server after the e-mail screen has opened. The send must then
		// fail with the server's "pièce jointe introuvable" message and store no mail.
		NewsServer.start().deleteNews(ADMIN, id);
		send(email, "anne@example.org");
		AppTestSupport.waitFor(() -> AppTestSupport.popupText() != null && AppTestSupport.popupText().startsWith("pièce jointe introuvable"));
		assertEquals(0, NewsServer.start().getMails().size());
	}

	@Test
	public void mmsChoiceStartsTheMessagingAppWithTextAndImage() throws Exception {
		MainActivity_ main = AppTestSupport.login(ADMIN, "Paul");
		showChooser(main, DEVIATION).findViewById(R.id.choose_mms).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The MMS text is the title, "Catégorie : Travaux", a blank line, then the description
		// with its line break as "\n". The image goes as a non-empty copy inside a NewsImages
		// folder.
		assertEquals(DEVIATION + "\nCatégorie : Travaux\n\nDu 3 au 14 mars, la ligne 4 est déviée par le boulevard Carnot.\n"
				+ "Les arrêts Gare et Poste ne sont pas desservis.", sent.getStringExtra(Intent.EXTRA_TEXT));
		File copy = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(copy.getPath(), copy.getParentFile().getName().equals("NewsImages") && copy.length() > 0);

		// "Nouveaux horaires d'été" has no image, so the intent is plain text with no stream.
		showChooser(main, "Nouveaux horaires d'été").findViewById(R.id.choose_mms).performClick();
		sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("text/plain", sent.getType());
		assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deviceMailAppGetsTheAddressee() throws Exception {
		// A bare activity with no login is enough, because sendMail is called on the service
		// directly.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File image = new File(activity.getCacheDir(), "news.png");
		// The empty file gives the second call an attachment path that exists.
		image.createNewFile();
		MobileSAImpl_.getInstance_(activity).sendMail(activity, "Paul", DEVIATION, "<p>Texte</p>", "marie@example.org");
		// Each call starts a chooser whose wrapped intent must carry exactly one addressee in
		// EXTRA_EMAIL, both without and with an attachment.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "marie@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		MobileSAImpl_.getInstance_(activity).sendMail(activity, "Paul", DEVIATION, "<p>Texte</p>", "jean@example.org", image.getPath());
		mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "jean@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
