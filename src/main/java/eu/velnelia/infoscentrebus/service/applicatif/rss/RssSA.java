package eu.velnelia.infoscentrebus.service.applicatif.rss;

import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;

import java.util.List;

/**
 * Local operations return a String result produced by the delegate.
 */
public interface RssSA {

    //GET RSS (ONLINE)
    public List<ItemDto> getRss(String url) throws Exception;

    //INSERT RSS (LOCAL)
    public String insertRss(RssDto rssDto, String nickName, String regId);
    //UPDATE RSS (LOCAL)

    public String updateRss(RssDto rssDto, String nickName, String regId);
    //DELETE RSS (LOCAL)

    public String deleteRss(RssDto rssDto, String nickName, String regId);


}
