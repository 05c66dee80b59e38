/*
 * Forwards every RSS fetch, insert, update and delete call unchanged to the RssBDL delegate and
 * returns its result, adding no logic of its own.
 */
package eu.velnelia.infoscentrebus.service.applicatif.rss;

import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.rss.RssBDL;

import java.util.List;

public class RssSAImpl implements RssSA {

    /**
     * Must be set before any call; RssSAImpl_.init_ assigns the shared delegate instance.
     */
    protected RssBDL rssBDL;

    @Override
    public List<ItemDto> getRss(String url) throws Exception {
        // The caller receives whatever the delegate returns, possibly null.
        return rssBDL.getRss(url);
    }

    @Override
    public String insertRss(RssDto rssDto, String nickName, String regId) {
        return rssBDL.insertRss(rssDto, nickName, regId);
    }

    @Override
    public String updateRss(RssDto rssDto, String nickName, String regId) {
        return rssBDL.updateRss(rssDto, nickName, regId);
    }

    @Override
    public String deleteRss(RssDto rssDto, String nickName, String regId) {
        return rssBDL.deleteRss(rssDto, nickName, regId);
    }
}
