/*
 * Turns RSS data into Rss domain objects along two paths. One path copies a RssDto field by field,
 * optionally attaching a User. The other builds from a feed ItemDto: it takes the image and length
 * from the item's enclosure, formats the publication date through the injected date formatter, and
 * starts the entry as unread and unarchived. The list methods run each element through the
 * matching single-element method, in order.
 */
package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.rss;

import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

/**
 * L'implémentation du factory Rss
 */
@EBean
public class RssFactoryImpl implements RssFactory {

	/**
	 * Le formatter des dates
	 */
	@Bean(DateFormatterSAImpl.class) protected  DateFormatterSA dateFormatterSA;
	
	/**
	 * Copies each value the dto holds, including its local id and its read and archived flags,
	 * with no conversion; a null dto throws NullPointerException at the first getter.
	 */
	@Override
	public Rss getInstance(RssDto rssDto) {
		Rss rss = new Rss();
		rss.setId(rssDto.getId());
		rss.setOwner(rssDto.getOwwner());
		rss.setOnlineId(rssDto.getOnlineId());
		rss.setFirstTime(rssDto.getFirstTime());
		rss.setTitle(rssDto.getTitle());		
		rss.setImage(rssDto.getImage());
		rss.setLength(rssDto.getLength());
		rss.setDescription(rssDto.getDescription());
		rss.setLink(rssDto.getLink());
		rss.setCategory(rssDto.getCategory());
		rss.setPublicationDate(rssDto.getPublicationDate());
		rss.setExpirationDate(rssDto.getExpirationDate());
		rss.setOwner_nickname(rssDto.getOwner_nickname());
		rss.setOwnerCode(rssDto.getOwnerCode());
		rss.setArchived(rssDto.isArchived());
		rss.setRead(rssDto.isRead());
		rss.setImageOnServer(rssDto.getImageOnServer());
		return rss;
	}

	@Override
	public Rss getInstance(RssDto rssDto, User user) {
		// Reuses the plain dto copy so both dto paths fill the same fields, then adds only the
		// user.
		Rss rss = getInstance(rssDto);
		rss.setUser(user);
		return rss;
	}
	
	@Override
	public List<Rss> getInstances(List<RssDto> rssDtos, User user) {
		// One Rss per dto, in input order, all sharing the same user; an empty list gives an empty
		// list, and a null list throws NullPointerException.
		List<Rss> rsss = new ArrayList<Rss>();
		for (RssDto rssDto : rssDtos) {
			rsss.add(getInstance(rssDto, user));
		}
		return rsss;
	}
	
	@Override
	public Rss getInstance(ItemDto item, String userCode) {

		// No local id is set on this path; the item's id goes to onlineId instead.
		Rss rss = new Rss();
		rss.setOnlineId(item.getId());
		rss.setFirstTime(item.getFirstTime());
		rss.setOwner(item.getOwner());
		rss.setTitle(item.getTitle());
		
		// Without an enclosure, image and length keep whatever defaults Rss starts with.
		if (item.getEnclosure()!=null) {
			rss.setImage(item.getEnclosure().getUrl());	
			
			try {	
				// The enclosure length arrives as text: "2048" becomes 2048L, while null or "12kB"
				// throws NumberFormatException, which is caught below and leaves the length unset
				// while the item still gets built.
				rss.setLength(Long.parseLong(item.getEnclosure().getLength()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		rss.setDescription(item.getDescription());
		rss.setLink(item.getLink());
		rss.setCategory(item.getCategory());
		// Needs dateFormatterSA to be injected, which RssFactoryImpl_ does in init_; on an
		// instance made with plain new, the field is null and this line throws.
		rss.setPublicationDate(dateFormatterSA.formatFullDate(item.getPubDate()));
		rss.setExpirationDate(item.getExpirationDate());
		//Le nickname de l'user
		rss.setOwner_nickname(item.getOwner_nickname());
		// The owner code comes from the caller's userCode, not from the item.
		rss.setOwnerCode(userCode);
		// A freshly received item always starts as neither archived nor read, whatever state an
		// earlier copy had.
		rss.setArchived(false);
		rss.setRead(false);
		return rss;
	}
	
	
	@Override
	public List<Rss> getInstancesFromItems(List<ItemDto> items, String userCode) {
		// One Rss per item, in input order, each with the same userCode; an empty list gives an
		// empty list.
		List<Rss> rsss = new ArrayList<Rss>();
		for (ItemDto item : items) {
			rsss.add(getInstance(item, userCode));
		}
		return rsss;
	}

}
