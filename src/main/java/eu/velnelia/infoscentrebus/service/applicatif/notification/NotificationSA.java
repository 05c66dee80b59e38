/*
 * Declares posting a news notification for a user, either with text derived from the news or with
 * a caller-supplied title, text, large icon and notification channel.
 */
package eu.velnelia.infoscentrebus.service.applicatif.notification;

import android.graphics.Bitmap;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

public interface NotificationSA
{

    public void showNotification(int test, RssDto rssDto, UserDto userDto);
    public void showNotification(int test, RssDto rssDto, UserDto userDto, String title, String content,
            Bitmap largeIcon, String channelID, String channelName);

}
