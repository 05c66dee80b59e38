/*
 * Turns each Firebase push message into a stored RSS item and a system notification.
 * onMessageReceived reads the target user code and the item fields from the data map, then
 * resolves the user through the repository. It builds an RssDto, downloading and caching its image
 * when one is given. It updates the user's stored item that has the same online id, or inserts a
 * new one. It refreshes the main screen when that user is being shown and finally hands the item
 * to NotificationSA. Any exception along the way is printed and the message is dropped.
 */
package eu.velnelia.infoscentrebus.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.constantes.NotificationKey;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactory;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactory;
import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.repository.UserRepository;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSA;

import java.io.File;
import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class ScreenFirebaseMessagingService extends FirebaseMessagingService {
	protected NotificationSA notificationSA;
	protected UserRepository userRepository;
	protected UserDtoFactory userDtoFactory;
	protected RssDtoFactory rssDtoFactory;
	protected DateFormatterSA dateFormatterSA;
	protected AdministrerRssSA administrerRssSA;
	protected ImageDownloaderSA imageDownloaderSA;
	/**
	 * Static counter for notification ids in createNotification, shared by all instances of the
	 * service.
	 */
	private static int notificationIndex = 0;

	@Override
	public void onMessageReceived(RemoteMessage message) {
		if (message == null) {
			return;
		}
		try {
			Log.i("SYNCHRO", "USER CODE : " + message.getData().get("userCode"));
			// Without a user code the message cannot be tied to anyone, so it is dropped before
			// any lookup.
			String currentUserCode = message.getData().get("userCode");

			if (currentUserCode == null || currentUserCode.isEmpty()) {
				return;
			}
			UserDto userDto;

			User user = null;
			// If the lookup or the DTO conversion throws, the message is dropped with no
			// notification.
			try {
				user = userRepository.getUser(currentUserCode);
				userDto = userDtoFactory.getInstance(user);
			} catch (Exception e) {
				Log.e("NOTIF", "User not found");
				return;
			}

			String rssId = message.getData().get("id");
			String rssTitle = message.getData().get("title");
			String rssImageUrl = message.getData().get("url");
			String rssLength = message.getData().get("length");
			String rssLink = message.getData().get("link");
			String rssDescription = message.getData().get("description");
			String rssPublicationDate = message.getData().get("pubDate");
			String rssExpirationDate = message.getData().get("expirationDate");
			String rssOwnerNickname = message.getData().get("owner_nickname");
			String rssCategory = message.getData().get("category");
			String titleNotification = "Velnelia News";
			String descriptionNotification = message.getData().get("body");
			String channel = message.getData().get("channel");
			String channelName = message.getData().get("channel_name");

			// Title precedence: the default, then the data field titleNotification, then the
			// notification payload title, which also replaces the data body.
			if (message.getData().get("titleNotification") != null) {
				titleNotification = message.getData().get("titleNotification");
			}

			if (message.getNotification() != null) {
				titleNotification = message.getNotification().getTitle();
				descriptionNotification = message.getNotification().getBody();
			}

			// Only the two entities for angle brackets are turned back into characters; other HTML
			// entities are kept as they are.
			titleNotification = titleNotification.replaceAll("&lt;", "<");
			titleNotification = titleNotification.replace("&gt;", ">");

			if (descriptionNotification != null) {
				descriptionNotification = descriptionNotification.replaceAll("&lt;", "<");
				descriptionNotification = descriptionNotification.replace("&gt;", ">");
			}

			Bitmap notificationImage = null;

			RssDto rssDto = new RssDto();

			if (rssId != null && !rssId.isEmpty()) {
				// A non-numeric id throws NumberFormatException, which the outer catch handles, so
				// the whole message is dropped.
				rssDto.setOnlineId(Long.parseLong(rssId));
			}
			if (rssTitle != null) {
				rssDto.setTitle(rssTitle);
			} else {
				rssDto.setTitle("Sans titre");
			}
			rssDto.setCategory(rssCategory);
			rssDto.setDescription(rssDescription);
			rssDto.setImage(null);
			rssDto.setImageOnServer(null);
			rssDto.setOwnerCode(currentUserCode);
			if (rssImageUrl != null && !rssImageUrl.isEmpty() && rssImageUrl.length() > 3) {
				rssDto.setImageOnServer(rssImageUrl);

				String fileName = rssImageUrl.substring(rssImageUrl.lastIndexOf("/"));
				String file = imageDownloaderSA.getImageFile(fileName);

				try {
					// A missing or bad length is printed and ignored, so the DTO keeps its default
					// length.
					rssDto.setLength(Long.parseLong(rssLength));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (file == null) {
					// The download goes to a temporary path. It is decoded and saved under
					// fileName, and the temporary file is deleted afterwards, whether or not
					// decoding worked.
					String downloadedPath = imageDownloaderSA.getBitmapFromUrl(rssDto.getImageOnServer(), fileName, rssDto.getLength());

					if (downloadedPath != null) {
						Bitmap bitmap = BitmapFactory.decodeFile(downloadedPath);
						if (bitmap != null) {
							String image = imageDownloaderSA.saveBitmapToFile(bitmap, fileName);

							if (image != null) {
								rssDto.setImage(imageDownloaderSA.getImageFile(fileName));
							}
						}
						// Null when decoding fails, so the notification then has no picture.
						notificationImage = bitmap;
						File imageFile = new File(downloadedPath);
						if(imageFile.exists()){
							imageFile.delete();
						}
					}
				} else {
					rssDto.setImage(file);
				}
			}
			rssDto.setLink(null);
			if (rssLink != null && !rssLink.isEmpty() && rssLink.length() > 3) {
				rssDto.setLink(rssLink);
			}
			rssDto.setArchived(false);
			rssDto.setRead(false);
			rssDto.setPublicationDate(dateFormatterSA.formatFullDate(rssPublicationDate));
			rssDto.setExpirationDate(null);
			if (rssExpirationDate != null && !rssExpirationDate.isEmpty() && rssExpirationDate.length() > 3) {
				rssDto.setExpirationDate(rssExpirationDate);
			}
			rssDto.setOwner_nickname(null);
			if (rssOwnerNickname != null) {
				rssDto.setOwner_nickname(rssOwnerNickname);
			}
			// Category was already set above; it is reset here and set again from the same value.
			rssDto.setCategory(null);
			if (rssCategory != null) {
				rssDto.setCategory(rssCategory);
			}

			if (user != null) {
				Boolean receivedBefore = false;
				RssDto storedRss = null;
				for (Rss r : user.getRss()) {
					// Matches a stored item by online id. A message without an id leaves the DTO's
					// online id at its default value.
					if (r.getOnlineId() == rssDto.getOnlineId()) {
						receivedBefore = true;
						storedRss = rssDtoFactory.getInstance(r);
						break;
					}
				}

				// A re-sent item overwrites the stored fields, is marked not first-time and is set
				// back to unread.
				if (receivedBefore) {
					storedRss.setOnlineId(rssDto.getOnlineId());
					storedRss.setFirstTime(false);
					storedRss.setTitle(rssDto.getTitle());
					storedRss.setDescription(rssDto.getDescription());
					storedRss.setImage(rssDto.getImage());
					storedRss.setImageOnServer(rssDto.getImageOnServer());
					storedRss.setLink(rssDto.getLink());
					storedRss.setCategory(rssDto.getCategory());
					storedRss.setPublicationDate(rssDto.getPublicationDate());
					storedRss.setExpirationDate(rssDto.getExpirationDate());
					storedRss.setOwner_nickname(rssDto.getOwner_nickname());
					storedRss.setOwnerCode(rssDto.getOwnerCode());
					storedRss.setRead(false);
					administrerRssSA.update(storedRss);
				} else {
					// A new item is marked first-time before the insert.
					rssDto.setFirstTime(true);
					administrerRssSA.insert(rssDto, user);
				}

				// While the full-screen activity is active, it is refreshed only when the item
				// belongs to the user being shown.
				if (FullScreenActivity.isActive) {
					if (UserFragment.currentUser.getUserCode().equalsIgnoreCase(user.getUserCode())) {
						MainActivity.getInstance().refreshfullScreenAtTime();
					}
				} else {
					// In list mode the refresh happens only outside a detail view, when the shown
					// user matches and no load is running; it also resets the scroll position to
					// the top.
					if (!GenericFragment.isDetail && UserFragment.currentUser != null && UserFragment.currentUser.getUserCode().equalsIgnoreCase(user.getUserCode())) {
						if (!UserFragment.isLoading) {
							MainActivity.lastPosition = 0;
							MainActivity.getInstance().refreshScreen(0, user.getUserCode());
						}
					}
				}
			}

			// userDto is set whenever this point is reached, since a failed conversion returned
			// earlier.
			if (userDto != null) {
				notificationSA.showNotification(0, rssDto, userDto, titleNotification, descriptionNotification, notificationImage, channel, channelName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and posts a notification that opens MainActivity_ with the user and the item as JSON
	 * extras. It uses the counter for a new id each time, so earlier notifications stay visible.
	 */
	public void createNotification(Context context, RssDto rssDto, UserDto userDto, String notificationTitle, String notificationContent) {
		Bitmap notificationLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

		Intent notificationIntent = new Intent(context, MainActivity_.class);
		notificationIntent.putExtra(NotificationKey.KEY_PUSH, NotificationKey.PUSH_VALUE);

		try {
			ObjectMapper objectMapper = new ObjectMapper();
			// If serialization fails, the error is logged and the intent goes out without the user
			// or item extras.
			notificationIntent.putExtra("USER", objectMapper.writeValueAsString(userDto));
			notificationIntent.putExtra("RSS", objectMapper.writeValueAsString(rssDto));
		} catch (IOException e) {
			Log.e("Sceensoft", "error passing parameters " + e.getMessage());
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same
		// request code and creates a new one carrying these extras.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		String title;

		if (notificationTitle != null) {
			title = notificationTitle;
		} else {
			title = "";
		}
		Notification notif = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(intent)
				.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent)).setContentText(notificationContent).build();

		// Adds the system default lights, vibration and sound to whatever the builder set.
		notif.defaults |= Notification.DEFAULT_LIGHTS;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notif.defaults |= Notification.DEFAULT_SOUND;

		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Incremented before use, so the first id is 1, and ids keep growing for the life of the
		// process.
		notificationIndex++;

		notificationManager.notify(notificationIndex, notif);
	}
}
