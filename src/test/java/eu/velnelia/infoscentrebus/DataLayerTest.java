/*
 * Runs the data layer under Robolectric against real local resources. A user and its news are
 * written through the database services and read back. A feed served by an in-process HTTP server
 * is parsed into items and turned into dtos, once plain and once gzip-compressed. A zip is
 * unpacked into the user's zipFiles folder, and two HTTPS connections check host-name handling.
 * Each test fetches the application context after static state is reset, and the HTTP tests stop
 * their server in a finally block.
 */
package eu.velnelia.infoscentrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.zip.ZipSAImpl_;
import eu.velnelia.infoscentrebus.service.commun.SSLCertificateValidation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetStatics();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a news whose owner code matches the user stored in the first test; the description
	 * comes from the title, e.g. "texte Un".
	 */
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
		// The three items cover the flag combinations the asserts below separate: unread, read,
		// and read and archived.
		items.add(news(3, "Trois", true, true));
		AdministrerRssSAImpl_.getInstance_(context).insertAll(items, user, false);
		// Runs whatever the insert left queued on the main looper before the user is read back.
		shadowOf(Looper.getMainLooper()).idle();

		List<UserDto> users = AdministrerUserSAImpl_.getInstance_(context).findAllUsers();
		assertEquals(1, users.size());
		UserDto stored = users.get(0);
		assertEquals("Paul", stored.getNickName());
		// getRss holds all three items, archived included, while getNotRead and getArchived each
		// hold exactly one.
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
		// Port 0 lets the system pick a free port, which getAddress reads back to build the feed
		// URL.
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
			// The line break inside the description survives parsing unchanged.
			assertEquals("Ligne 3 deviee\njusqu'au 12", items.get(0).getDescription());
			assertEquals("1234", items.get(0).getEnclosure().getLength());

			List<RssDto> dtos = RssDtoFactoryImpl_.getInstance_(context).getInstances(items, "AAAAA-BBBBB-CCCCC");
			RssDto first = dtos.get(0);
			assertEquals("Travaux rue Haute", first.getTitle());
			assertEquals("http://exemple.test/7.png", first.getImage());
			// The enclosure's text length "1234" becomes the Long 1234, and its url becomes the
			// dto's image.
			assertEquals(Long.valueOf(1234), first.getLength());
			assertEquals("Travaux", first.getCategory());
			assertEquals("31/12/2030", first.getExpirationDate());
			assertFalse(first.isRead());
			// Only year and month are checked: 10:00 at +0100 on 5 January stays in January 2015
			// in any time zone, so the result does not depend on the machine's zone.
			Calendar date = Calendar.getInstance();
			date.setTime(first.getPublicationDate());
			assertEquals(2015, date.get(Calendar.YEAR));
			assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
			// The second item has no enclosure, so its image stays null.
			assertTrue(dtos.get(1).getImage() == null);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void compressedFeedEndingWithAnEmptyItemIsRead() throws Exception {
		final String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
				+ "<item>\n<id>9</id>\n<title>Marché déplacé</title>\n<description>Place de la gare</description>\n"
				+ "<pubDate>Mon, 05 Jan 2015 10:00:00 +0100</pubDate>\n</item>\n<item/>\n</channel>\n</rss>\n";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			// A length of 0 makes the server send a chunked body, since the compressed size is not
			// known before writing.
			exchange.sendResponseHeaders(200, 0);
			// try-with-resources closes the gzip stream, which writes its trailer and closes the
			// exchange body.
			try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
				out.write(feed.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		try {
			List<ItemDto> items = RssSAImpl_.getInstance_(context).getRss("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
			// Only the first item is checked: the trailing empty item element must not stop the
			// read, and the accented title checks UTF-8 decoding after decompression.
			assertEquals(9, items.get(0).getId());
			assertEquals("Marché déplacé", items.get(0).getTitle());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void zipEntriesInFoldersAreUnpackedIntoThem() throws Exception {
		// The same folder the news list reads its icons from for this user code.
		File zipFiles = new File(Environment.getDataDirectory(), "data/eu.velnelia.infoscentrebus/AAAAA-BBBBB-CCCCC/zipFiles");
		zipFiles.mkdirs();
		File zip = new File(zipFiles, "icons.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("bt_menu.png"));
			out.write(new byte[] { 1, 2 });
			// A directory entry followed by a file two levels down checks that nested paths are
			// recreated on unpacking.
			out.putNextEntry(new ZipEntry("extra/"));
			out.putNextEntry(new ZipEntry("extra/deep/bt_back.png"));
			out.write(new byte[] { 1, 2, 3 });
			out.closeEntry();
		}
		assertNotNull(ZipSAImpl_.getInstance_(context).unzipFileFast(zip.getPath(), "AAAAA-BBBBB-CCCCC"));
		// The byte counts, 2 and 3, tell the two unpacked files apart from empty or swapped ones.
		assertEquals(2, new File(zipFiles, "bt_menu.png").length());
		assertEquals(3, new File(zipFiles, "extra/deep/bt_back.png").length());
	}

	@Test
	public void relaxedCertificateValidationStillChecksTheServerName() throws Exception {
		NewsServer.start();
		SSLCertificateValidation.disable();
		HttpsURLConnection named = (HttpsURLConnection) new URL("https://app.newsfeed.example/feeds/USERS-22222-BBBBB.rss").openConnection();
		// The request by host name must succeed with 200 after disable is called.
		assertEquals(200, named.getResponseCode());
		HttpsURLConnection other = (HttpsURLConnection) new URL("https://127.0.0.1/feeds/USERS-22222-BBBBB.rss").openConnection();
		try {
			// Reaching fail() means a connection by IP address was accepted; an IOException here
			// is the expected result.
			other.getResponseCode();
			fail("a certificate for another name was accepted");
		} catch (IOException expected) {
		}
	}
}
