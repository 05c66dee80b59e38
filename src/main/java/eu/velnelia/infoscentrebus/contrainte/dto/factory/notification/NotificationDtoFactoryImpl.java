/*
 * Builds a notification dto from a RssDto, using the RSS text for the notification's content.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.notification;

import eu.velnelia.infoscentrebus.donnee.dto.NotificationDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

import org.androidannotations.annotations.EBean;

/**
 * Implémentation du factory pour les notifiationDto
 *
 */
@EBean
public class NotificationDtoFactoryImpl implements NotificationDtoFactory {

	@Override
	public NotificationDto getInstance(RssDto rssDto) {
		NotificationDto notification = new NotificationDto();
		// The rss description becomes the message and its title the subject, while the
		// notification title is one fixed string, the same for every rss.
		notification.setMessage(rssDto.getDescription());
		notification.setSubject(rssDto.getTitle());
		notification.setTitle("Brightpath News");
		return notification;
	}
}
