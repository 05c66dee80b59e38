package eu.velnelia.infoscentrebus.service.businessdelegate.rss;

import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

import java.util.List;

/**
 * Methodes utilisées pour obtenir des informations rss depuis les serveurs web
 */
public interface RssBDL {
	
	/**
	 * Returns null when the page cannot be fetched, otherwise one entry per item node.
	 */
	public List<ItemDto> getRss(String url) throws Exception;

	public String insertRss(RssDto rss, String nickname, String gcmUId);

	public String updateRss(RssDto rss, String nickname, String gcmUId);

	public String deleteRss(RssDto rss, String nickname, String gcmUId);

}
