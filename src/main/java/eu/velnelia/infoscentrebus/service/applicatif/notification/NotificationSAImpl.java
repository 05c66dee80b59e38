/*
 * Posts news notifications; tapping one starts NotificationReceiver with the user and the news
 * serialised as JSON. The first showNotification takes its title and message from a
 * NotificationDto built by the factory, and posts under an id derived from the current time. The
 * second takes its title, text and icon from the caller, first creates the channel on Android 8
 * and later, and posts under the news' online id. Both use the PendingIntent built by
 * startActivity. The context and notificationDtoFactory fields must be set before any call.
 */
package eu.velnelia.infoscentrebus.service.applicatif.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.notification.NotificationDtoFactory;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactory;
import eu.velnelia.infoscentrebus.donnee.dto.NotificationDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.repository.RssRepository;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class NotificationSAImpl
        implements NotificationSA
{

    Context context;

    protected NotificationDtoFactory notificationDtoFactory;

    protected AdministrerUserSA administrerUserSA;

    /**
     * Group key shared by every notification built through createNotificationBuilder, so the
     * system can bundle them.
     */
    private static final String KEY_NOTIFICATION_GROUP = "KEY_NOTIFICATION_GROUP";
    protected RssDtoFactory rssDtoFactory;
    protected RssRepository rssRepository;

    @Override
    public void showNotification(int test, RssDto rssDto, UserDto user)
    {
        NotificationDto notificationDto = notificationDtoFactory.getInstance(rssDto);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pintent = startActivity(user, rssDto);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(notificationDto.getTitle())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationDto.getMessage()))
                .setContentText(notificationDto.getMessage())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pintent)
                .setAutoCancel(true)
                .build();

        // Sound, vibration and lights are OR-ed into the built notification's defaults, so all
        // three follow the system settings.
        notification.defaults = notification.defaults |Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // The id is the current time in milliseconds cut to an int. Calls made in different
        // milliseconds get different ids, so each call adds a new notification instead of
        // replacing one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    @Override
    public void showNotification(int test, RssDto rssDto, UserDto user, String title, String content, Bitmap largeIcon,
            String channelID, String channelName)
    {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Create the notification channel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            // The same channelID is passed to the builder below, so the notification is posted
            // into this channel.
            notificationManager.createNotificationChannel(notificationChannel);

        }
        PendingIntent pintent = startActivity(user, rssDto);
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(context, title, content,
                rssDto.getDescription(), largeIcon, channelID);
        Notification notification = notificationBuilder.setContentIntent(pintent)
                .setLights(4, 1, 10).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_LIGHTS).build();
        notification.defaults = notification.defaults |Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Because the news id is the notification id, a second notification for the same news
        // replaces the first instead of stacking.
        notificationManager.notify((int) rssDto.getOnlineId(), notification);
    }

    /**
     * Builds the tap action: a PendingIntent that starts NotificationReceiver as a service, with
     * NOTIFICATION set to true and the user and the news as JSON in USER and RSS.
     */
    private PendingIntent startActivity(UserDto user, RssDto rssDto)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.putExtra("NOTIFICATION", true);
        try
        {
            notificationIntent.putExtra("USER", objectMapper.writeValueAsString(user));
            notificationIntent.putExtra("RSS", objectMapper.writeValueAsString(rssDto));
        }
        catch (IOException e)
        {
            // The error is only logged, and the intent is still sent without RSS, or without both
            // extras.
            Log.e("Sceensoft", "error passing parameters " + e.getMessage());
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The news id, which is also the notification id, is the request code, so
        // FLAG_UPDATE_CURRENT only replaces the extras of that news' own notification.
        int uniqueInt = (int) rssDto.getOnlineId();
        return PendingIntent.getService(context, uniqueInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Base builder for the second showNotification. It posts into channelId and shows title with
     * content, both collapsed and in expanded big-text style. It uses the app icon, the given
     * large icon and a fixed accent colour, groups under KEY_NOTIFICATION_GROUP, and auto-cancels
     * on tap.
     */
    public NotificationCompat.Builder createNotificationBuilder(Context context, String title, String content, String contentText,
            Bitmap largeIcon, String channelId)
    {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content)
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setLargeIcon(largeIcon)
                .setColor(Color.parseColor("#FA4747")).setAutoCancel(true);
    }

}
