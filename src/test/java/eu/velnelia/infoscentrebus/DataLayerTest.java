package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
		context = RuntimeEnvironment.getApplication();
	}

	private static RssDto news(long id, String title, boolean read, boolean archived) {
		RssDto rss = new RssDto();
		rss.setOnlineId(id);
		rss.setTitle(title);
		rss.setDescription("texte " + title);
		rss.setOwnerCode("AAAAA-BBBBB-CCCCC");
		rss.setRead(read);
		rss.setArchived(archived);
		return rss;
	}

	@Test
	public void storedUserComesBackWithItsNewsAndFlags() throws Exception {
		UserDto user = new UserDto();
		user.setUserCode("AAAAA-BBBBB-CCCCC");
		user.setNickName("Paul");
		AdministrerUserSAImpl_.getInstance_(context).insertUser(user);
		List<RssDto> items = new ArrayList<RssDto>();
		items.add(news(1, "Un", false, false));
		items.add(news(2, "Deux", true, false));
		items.add(news(3, "Trois", true, true));
		AdministrerRssSAImpl_.getInstance_(context).insertAll(items, user, false);
		shadowOf(Looper.getMainLooper()).idle();

		List<UserDto> users = AdministrerUserSAImpl_.getInstance_(context).findAllUsers();
		assertEquals(1, users.size());
		UserDto stored = users.get(0);
		assertEquals("Paul", stored.getNickName());
		assertEquals(3, stored.getRss().size());
		assertEquals(1, stored.getNotRead().size());
		assertEquals("Un", stored.getNotRead().get(0).getTitle());
		assertEquals(1, stored.getArchived().size());
		assertEquals("Trois", stored.getArchived().get(0).getTitle());
	}

	@Test
	public void feedIsReadIntoItemsAndDtos() throws Exception {
		final String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n<title>Flux</title>\n"
				+ "<item>\n<id>7</id>\n<title>Travaux rue Haute</title>\n"
				+ "<description>Ligne 3 deviee\njusqu'au 12</description>\n<link>http://exemple.test/7</link>\n"
				+ "<category>Travaux</category>\n<pubDate>Mon, 05 Jan 2015 10:00:00 +0100</pubDate>\n"
				+ "<expirationDate>31/12/2030</expirationDate>\n<owner_nickname>Paul</owner_nickname>\n"
				+ "<enclosure url=\"http://exemple.test/7.png\" length=\"1234\" type=\"image/png\"/>\n</item>\n"
				+ "<item>\n<id>8</id>\n<title>Second</title>\n<description>Autre</description>\n"
				+ "<pubDate>Tue, 06 Jan 2015 08:30:00 +0100</pubDate>\n</item>\n</channel>\n</rss>\n";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			byte[] body = feed.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
			List<ItemDto> items = RssSAImpl_.getInstance_(context).getRss(url);
			assertEquals(2, items.size());
			assertEquals(7, items.get(0).getId());
			assertEquals("Ligne 3 deviee\njusqu'au 12", items.get(0).getDescription());
			assertEquals("1234", items.get(0).getEnclosure().getLength());

			List<RssDto> dtos = RssDtoFactoryImpl_.getInstance_(context).getInstances(items, "AAAAA-BBBBB-CCCCC");
			RssDto first = dtos.get(0);
			assertEquals("Travaux rue Haute", first.getTitle());
			assertEquals("http://exemple.test/7.png", first.getImage());
			assertEquals(Long.valueOf(1234), first.getLength());
			assertEquals("Travaux", first.getCategory());
			assertEquals("31/12/2030", first.getExpirationDate());
			assertFalse(first.isRead());
			Calendar date = Calendar.getInstance();
			date.setTime(first.getPublicationDate());
			assertEquals(2015, date.get(Calendar.YEAR));
			assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
			assertTrue(dtos.get(1).getImage() == null);
		} finally {
			server.stop(0);
		}
	}
}
