/*
 * Declares the conversions into RssDto: one stored Rss, a collection of them, or a list of ItemDto
 * feed entries tagged with the owner code they belong to.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.rss;

import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

import java.util.Collection;
import java.util.List;

/**
 * Factory de convertion des domainObjects en DTO
 */
public interface RssDtoFactory {

    RssDto getInstance(Rss rss);

    List<RssDto> getInstances(Collection<Rss> rssList);

    List<RssDto> getInstances(List<ItemDto> items, String ownerCode);
}
