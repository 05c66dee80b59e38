/*
 * Robolectric checks of how MainActivity_ starts. With no stored user it shows the identification
 * fields and hides the action bar. With a user and two items inserted directly through the
 * database services, the news list shows both items.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
	}

	@Test
	public void firstStartShowsIdentificationScreen() {
		ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity_ activity = controller.get();
		// isShown requires the view and all its ancestors to be visible, so each of the five views
		// must really be on screen.
		for (int id : new int[] { R.id.editCode1, R.id.editCode2, R.id.editCode3, R.id.nickname, R.id.btnValidate }) {
			View view = activity.findViewById(id);
			assertNotNull(view);
			assertTrue(view.isShown());
		}
		assertFalse(activity.findViewById(R.id.actionBar).isShown());
	}

	@Test
	public void startWithStoredUserShowsItsNews() throws Exception {
		UserDto user = new UserDto();
		user.setUserCode("ADMIN-11111-AAAAA");
		user.setNickName("Paul");
		// Calls every public setter whose name starts with "set" and ends with "Color", giving
		// each one "336699" so that all colour fields are filled. A setter of that name that does
		// not take a String would make invoke throw.
		for (java.lang.reflect.Method setter : UserDto.class.getMethods()) {
			if (setter.getName().startsWith("set") && setter.getName().endsWith("Color")) {
				setter.invoke(user, "336699");
			}
		}
		AdministrerUserSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).insertUser(user);
		List<RssDto> items = new ArrayList<RssDto>();
		for (int i = 1; i <= 2; i++) {
			RssDto rss = new RssDto();
			rss.setOnlineId(i);
			rss.setTitle("Titre " + i);
			rss.setDescription("Texte " + i);
			rss.setOwnerCode(user.getUserCode());
			rss.setPublicationDate(new Date());
			items.add(rss);
		}
		// The items go straight into storage with online ids 1 and 2, so the activity built below
		// finds them without any sync.
		AdministrerRssSAImpl_.getInstance_(RuntimeEnvironment.getApplication()).insertAll(items, user, false);
		// Idling before the activity is built lets any work posted by the inserts run first.
		shadowOf(Looper.getMainLooper()).idle();

		MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listNews);
		// Both items must be listed, with "Titre 1" as the title of the first row.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Titre 1", ((TextView) row.findViewById(R.id.newsRowTitle)).getText().toString());
	}
}
