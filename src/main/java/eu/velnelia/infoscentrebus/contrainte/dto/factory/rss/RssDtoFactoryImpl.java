/*
 * Builds RssDto objects by copying fields from stored Rss records or from ItemDto feed entries.
 * The Rss path takes the owner code from the record's linked user and moves first-time items to
 * the front of the list. The ItemDto path takes the owner code as an argument and marks each entry
 * unread and not archived. It also formats the publication date through dateFormatterSA, which
 * must be set beforehand.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.rss;

import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RssDtoFactoryImpl implements RssDtoFactory {

    /**
     * Left null here; RssDtoFactoryImpl_ assigns it in init_, and the ItemDto conversion fails
     * without it.
     */
    protected DateFormatterSA dateFormatterSA;

    /**
     * Copies the record field by field; the owner code is read through rss.getUser(), so the
     * record needs its user set.
     */
    @Override
    public RssDto getInstance(Rss rss) {
        RssDto rssDto = new RssDto();
        rssDto.setId(rss.getId());
        rssDto.setOwwner(rss.getOwner());
        rssDto.setTitle(rss.getTitle());
        rssDto.setDescription(rss.getDescription());
        rssDto.setLink(rss.getLink());
        rssDto.setCategory(rss.getCategory());
        rssDto.setArchived(rss.isArchived());
        rssDto.setRead(rss.isRead());
        rssDto.setOwnerCode(rss.getUser().getUserCode());
        rssDto.setOnlineId(rss.getOnlineId());
        rssDto.setFirstTime(rss.getFirstTime());
        rssDto.setImage(rss.getImage());
        rssDto.setLength(rss.getLength());
        rssDto.setImageOnServer(rss.getImageOnServer());
        rssDto.setPublicationDate(rss.getPublicationDate());
        rssDto.setExpirationDate(rss.getExpirationDate());
        rssDto.setOwner_nickname(rss.getOwner_nickname());


        return rssDto;
    }

    /**
     * Items whose getFirstTime() is true are inserted at the front, so they come before the rest
     * in reverse encounter order, while the others keep theirs. For example, A(false), B(true),
     * C(false), D(true) gives [D, B, A, C]. An empty collection yields an empty list.
     */
    @Override
    public List<RssDto> getInstances(Collection<Rss> collection) {
        List<RssDto> res = new ArrayList<>();
        for (Rss rss : collection) {
            RssDto instance = getInstance(rss);
            if(res.isEmpty()) {
                res.add(instance);
            } else if(instance.getFirstTime()) {
                res.add(0,instance);
            } else {
                res.add(instance);
            }
        }
        return res;
    }

    /**
     * Both id and onlineId take the entry's id. An enclosure, when present, supplies image and
     * length; a length that does not parse as a long prints the stack trace and leaves length
     * unset, but the image is kept.
     */
    private RssDto getInstance(ItemDto itemDto, String ownerCode) {
        RssDto rssDto = new RssDto();
        rssDto.setOnlineId(itemDto.getId());
        rssDto.setFirstTime(itemDto.getFirstTime());
        rssDto.setId(itemDto.getId());
        rssDto.setOwwner(itemDto.getOwner());
        rssDto.setOwnerCode(ownerCode);
        rssDto.setDescription(itemDto.getDescription());
        rssDto.setTitle(itemDto.getTitle());
        if (itemDto.getEnclosure() != null) {
            rssDto.setImage(itemDto.getEnclosure().getUrl());
            try {
                rssDto.setLength(Long.parseLong(itemDto.getEnclosure().getLength()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rssDto.setLink(itemDto.getLink());
        rssDto.setCategory(itemDto.getCategory());
        rssDto.setArchived(false);
        rssDto.setRead(false);
        rssDto.setPublicationDate(dateFormatterSA.formatFullDate(itemDto.getPubDate()));
        rssDto.setExpirationDate(itemDto.getExpirationDate());
        rssDto.setOwner_nickname(itemDto.getOwner_nickname());

        return rssDto;
    }

    /**
     * Keeps the input order; unlike the Rss overload, first-time entries are not moved.
     */
    @Override
    public List<RssDto> getInstances(List<ItemDto> items, String ownerCode) {
        List<RssDto> res = new ArrayList<>();
        for (ItemDto itemDto : items) {
            res.add(getInstance(itemDto, ownerCode));
        }
        return res;
    }
}
