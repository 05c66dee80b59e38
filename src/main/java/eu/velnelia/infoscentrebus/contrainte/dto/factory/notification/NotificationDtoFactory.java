package eu.velnelia.infoscentrebus.contrainte.dto.factory.notification;

import eu.velnelia.infoscentrebus.donnee.dto.NotificationDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

/**
 * Factory pour les dto de notification
 */
public interface NotificationDtoFactory {

	/**
	 * Construction d'une nouvelle notification à partir d'une rsssDto
	 * @param rssDto
	 * @return newNotification
	 */
	public NotificationDto getInstance(RssDto rssDto);
}
