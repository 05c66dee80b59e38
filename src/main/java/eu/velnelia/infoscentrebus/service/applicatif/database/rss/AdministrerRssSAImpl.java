/*
 * Stores, syncs and removes a user's RSS items through the RSS and user repositories, using the
 * two factories to convert between RssDto objects and Rss entities. The sync path is insertAll
 * with a UserDto. It loads the stored user and copies read and archived flags from stored items
 * onto matching incoming DTOs. It then deletes the user's stored items and batch-inserts the
 * incoming list. The UserDto overloads resolve the stored User by user code and delegate to the
 * User overloads, so a subclass that overrides those overloads also changes how the UserDto ones
 * run.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.rss;

import com.j256.ormlite.misc.TransactionManager;

import eu.velnelia.infoscentrebus.contrainte.domainobject.factory.rss.RssFactory;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactory;
import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.repository.RssRepository;
import eu.velnelia.infoscentrebus.repository.UserRepository;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSA;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AdministrerRssSAImpl implements AdministrerRssSA {

	protected RssFactory rssFactory;

	protected RssDtoFactory rssDtoFactory;

	protected RssRepository rssRepository;

	protected UserRepository userRepository;

	protected NotificationSA notificationSA;

	/**
	 * Converts and inserts the whole list inside one ORMLite transaction, so a failure in
	 * conversion or in the batch insert rolls back every row of this call. The exception is then
	 * only printed, and the caller is not told.
	 */
	@Override
	public void insertAll(final List<RssDto> rssdtos, final User user) {
		try {
		    TransactionManager.callInTransaction(rssRepository.getConnectionSource(),
		        new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						List<Rss> rssObjects = rssFactory.getInstances(rssdtos, user);
						rssRepository.insertBatch(rssObjects);
						return null;
					}
		        });
		} catch (Exception e) {
		    e.printStackTrace();
		}  
	}
	
	@Override
	public void insertAll(List<RssDto> rssdtos,UserDto userdto,boolean manage) throws Exception {
		User user=new User();
		user=userRepository.getUser(userdto.getUserCode());
		
		List<RssDto>oldRss=new ArrayList<RssDto>();
		oldRss=rssDtoFactory.getInstances(user.getRss());
		
		//passage des rss à true pour ne pas les afficher comme "non lu"
		List<Rss>localRss=new ArrayList<Rss>();
		// Only stored items that are archived or read can pass their status on; an incoming DTO
		// that matches an unread, unarchived item keeps its own flags.
		if(user.getRss()!=null){
			for(Rss rss: user.getRss()){
				if(rss.isArchived()||rss.isRead())
					localRss.add(rss);
			}
		}
		if(rssdtos!=null){
			for(RssDto onlineElem:rssdtos){
				//Nouvel info vue par admin car il l'a envoyée
				if(onlineElem.getOwwner()!=null&&onlineElem.getOwwner().equalsIgnoreCase(user.getRegId())){
					onlineElem.setRead(true);
				}
				//Sinon si info déjà connue en local on remet les statuts à jour
				for(Rss localElem:localRss){
					if(onlineElem.getOnlineId()==(localElem.getOnlineId())){
						updateDtoData(onlineElem,localElem,user.getRegId());
						break;
					}
				}
			}
		}
		// Stored items are removed before the insert, so the incoming list replaces them; the
		// statuses worth keeping were already copied onto the DTOs above.
		if(user.getRss()!=null){
			//delete old rss
			deleteUserData(userdto);
		}
		if(rssdtos!=null&&user!=null){
			insertAll(rssdtos, user);
		}
	}

	@Override
	public void deleteUserData(UserDto user) {
		User localUser=new User();
		try {
			localUser=userRepository.getUser(user.getUserCode());
			rssRepository.deleteUserData(localUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the read and archived flags from the stored item onto the DTO, then applies two
	 * overrides in order. First, differing online ids reset read to false, e.g. online 7 with
	 * stored 5, or online 7 with stored 0. Second, items the user owns are marked read on both
	 * objects. When this is reached from insertAll, the ids were just found equal. The stored item
	 * is changed only in memory here.
	 */
	private void updateDtoData(RssDto onlineElem, Rss localElem,String regId) {
		onlineElem.setRead(localElem.isRead());
		onlineElem.setArchived(localElem.isArchived());
		//si les ids online des deux n'est pas 0 et différents alors l'utilisateur a envoyé
		//une autre info, on remet le statut de l'info à lu false
		if((onlineElem.getOnlineId()!=0&&localElem.getOnlineId()!=0&&localElem.getOnlineId()!=onlineElem.getOnlineId())
				||(localElem.getOnlineId()==0&&onlineElem.getOnlineId()!=0)){
			onlineElem.setRead(false);
		}
		//si l'info a été envoyé par l'admin on le met lu
		if(onlineElem.getOwwner()!=null&&onlineElem.getOwwner().equalsIgnoreCase(regId)){
			onlineElem.setRead(true);
			localElem.setRead(true);
		}
	}
	
	@SuppressWarnings("unused")
	private List<RssDto> getNewsofUser(String userCode) throws InterruptedException{
		Thread.sleep(500L);
		try{
			List<RssDto>listRss=new ArrayList<RssDto>();
			User user=userRepository.getUser(userCode);
			listRss=rssDtoFactory.getInstances(user.getRss());
			return listRss;
		}catch(Exception ex){
			return null;
		}
	}
	
    /**
     * Copies the DTO's content, status and ownership fields onto the loaded entity and returns
     * that same object. The entity id is not among the copied fields, so the entity keeps the
     * identity it was loaded with.
     */
    private Rss updateDomainObjectData(Rss rssdata, RssDto rssdto) {
    	rssdata.setDescription(rssdto.getDescription());
    	rssdata.setLink(rssdto.getLink());
    	rssdata.setCategory(rssdto.getCategory());
    	rssdata.setImage(rssdto.getImage());
    	rssdata.setImageOnServer(rssdto.getImageOnServer());
    	rssdata.setRead(rssdto.isRead());
    	rssdata.setArchived(rssdto.isArchived());
    	rssdata.setOwnerCode(rssdto.getOwnerCode());
    	rssdata.setExpirationDate(rssdto.getExpirationDate());
    	rssdata.setOwner_nickname(rssdto.getOwner_nickname());
    	rssdata.setPublicationDate(rssdto.getPublicationDate());
    	rssdata.setTitle(rssdto.getTitle());
    	rssdata.setOnlineId(rssdto.getOnlineId());
    	rssdata.setFirstTime(rssdto.getFirstTime());
		return rssdata;
    }
	
	@Override
	public void update(RssDto rssdto) {
		if(rssdto==null){
			return;
		}
		// The stored row is located by the online id as text plus the owner code; if nothing
		// matches, the store is left unchanged.
		Rss rss = rssRepository.findRss(String.valueOf(rssdto.getOnlineId()),rssdto.getOwnerCode());
		if(rss==null) {
			return;
		}
		rss=updateDomainObjectData(rss,rssdto);
		rssRepository.update(rss);
	}

	@Override
	public void insert(RssDto rssdto) {
		if(rssdto==null)
			return;
		// If the factory yields null, nothing is written.
		Rss rss = rssFactory.getInstance(rssdto);
		if(rss==null)
			return;
		rssRepository.insert(rss);
	}

	@Override
	public void insert(RssDto rssdto,UserDto userdto) throws Exception {
		User user=userRepository.getUser(userdto.getUserCode());
		insert(rssdto,user);
		// Keeps the caller's DTO in step with the store: the new item goes to the front of the
		// full list and to the end of the unread list. A DTO with no list yet first gets all three
		// lists created.
		if(userdto.getRss()==null){
			userdto.setRss(new ArrayList<RssDto>());
			userdto.setNotRead(new ArrayList<RssDto>());
			userdto.setArchived(new ArrayList<RssDto>());
		}
			userdto.getRss().add(0,rssdto);
			userdto.getNotRead().add(rssdto);
	}	
	
	@Override
	public void insert(RssDto rssdto,User user) {
		try {
			Rss rss = rssFactory.getInstance(rssdto,user);
			rssRepository.insert(rss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(RssDto rssdto,UserDto userDto) throws Exception {		
		User user=userRepository.getUser(userDto.getUserCode());
		delete(rssdto,user);
	}

	@Override
	public void delete(RssDto rssdto,User user) {
		if(rssdto==null)
			return;
		Rss rss = rssRepository.findRss(String.valueOf(rssdto.getOnlineId()),rssdto.getOwnerCode());
		if(rss==null)
			return;
		// Deletion is by entity id; an item found without an id is left in place.
		if(rss.getId()!=null)
			rssRepository.delete(rss.getId());
	}

	@Override
	public void deleteAll() {
		rssRepository.deleteAll();		
	}	
}
