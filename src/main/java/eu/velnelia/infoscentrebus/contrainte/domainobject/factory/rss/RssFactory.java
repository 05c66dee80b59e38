package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.rss;

import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

import java.util.List;

/**
 * Le factory pour la rss
 */
public interface RssFactory {
	
	/**
	 * Construction de la rss à partir d'un dto
	 * @param rssDto 
	 * @return rss construite
	 */
	public Rss getInstance(RssDto rssDto);
	
	/**
	 * Construction de la rss à partir d'un dto et d'un user
	 * @param rssDto
	 * @param user
	 * @return la rss avec le user
	 */
	public Rss getInstance(RssDto rssDto, User user);
	
	/**
	 * Liste des rss à partir d'un list de rssDto
	 * @param rssDtos la list de rssDto
	 * @param user l'user dont il s'agit
	 * @return list des rss construites
	 */
	public List<Rss> getInstances(List<RssDto> rssDtos, User user);
	
	/**
	 * Construction de la rss à partir d'un item et d'un users
	 * @param item
	 * @return rss construite
	 */
	public Rss getInstance(ItemDto item, String userCode);
	
	/**
	 * Construction d'une rss à partir de la liste d'items
	 * @param items
	 */
	public List<Rss> getInstancesFromItems(List<ItemDto> items, String userCode);	
}
