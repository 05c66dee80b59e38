/*
 * Robolectric tests of the identification screen. A code the news server knows logs the user in,
 * stores the account with its nickname and lists that code's feed. An unknown code shows the
 * unknown-user popup and stores nothing. A code of the wrong length and an empty nickname are each
 * refused with their own popup message. Each test first resets app-wide static state through
 * AppTestSupport.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
	}

	@Test
	public void knownCodeLogsInAndShowsTheFeed() throws Exception {
		MainActivity_ main = AppTestSupport.login("USERS-22222-BBBBB", "Paul");
		List<String> feed = AppTestSupport.liveFeedTitles("USERS-22222-BBBBB");
		// List equality compares order too, so the screen must show the server's feed titles in
		// the same order.
		AppTestSupport.waitFor(() -> AppTestSupport.shownTitles(main).equals(feed));
		assertEquals("Paul", AdministrerUserSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).findAllUsers().get(0).getNickName());
	}

	@Test
	public void unknownCodeIsRefusedAndNothingStored() throws Exception {
		// The news server must be running so the identification request gets an answer that
		// refuses this code.
		NewsServer.start();
		MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// Idling the main looper runs the work posted during setup, so the form is on screen
		// before typing.
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.typeIdentification(activity, "ZZZZZ-99999-ZZZZZ", "Paul");
		String expected = activity.getString(R.string.unknown_user);
		// The refusal arrives asynchronously, so the popup text is polled for rather than asserted
		// once.
		AppTestSupport.waitFor(() -> expected.equals(AppTestSupport.popupText()));
		assertEquals(0, AdministrerUserSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).findAllUsers().size());
	}

	@Test
	public void codeOfWrongLengthAndEmptyNicknameAreRefused() throws Exception {
		MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The middle group has four digits instead of five while the nickname is valid, so only
		// the length rule can fail here.
		AppTestSupport.typeIdentification(activity, "USERS-2222-BBBBB", "Paul");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wrong_length), AppTestSupport.popupText());
		// Now the code has the right shape and only the nickname is empty, so each popup maps to a
		// single rule.
		AppTestSupport.typeIdentification(activity, "USERS-22222-BBBBB", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wrong_nickname), AppTestSupport.popupText());
	}
}
