/*
 * Maps UserDto objects to User domain objects. The single-element method copies each setting one
 * to one. The list method applies it to every element and keeps the input order.
 */
package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.user;

import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implémentation du factory pour l'user
 */
@EBean
public class UserFactoryImpl implements UserFactory {

	/**
	 * Each call builds a new User and fills it in one pass. A null dto throws NullPointerException
	 * at getId.
	 */
	@Override
	public User getInstance(UserDto dto) {
		User user = new User();	
		user.setId(dto.getId());
		// The URLs, images, colours and page styles that follow are passed through as the dto
		// holds them; no value is derived, checked or defaulted here.
		user.setUrl(dto.getUrl());
		user.setBackground(dto.getBackground());
		user.setBackgroundH(dto.getBackgroundH());
		user.setSplashScreen(dto.getSplashScreen());
		user.setLogoHeader(dto.getLogoHeader());
		user.setLogoMenu(dto.getLogoMenu());
		user.setDefaultImage(dto.getDefaultImage());
		user.setMenuBColor(dto.getMenuBColor());
		user.setMenuColor(dto.getMenuColor());
		user.setOngletColor(dto.getOngletColor());
		user.setTextColor1(dto.getTextColor1());
		user.setTextColor2(dto.getTextColor2());
		user.setTextColor3(dto.getTextColor3());
		user.setLinkColor(dto.getLinkColor());		
		user.setTextColor1Read(dto.getTextColor1Read());
		user.setTextColor2Read(dto.getTextColor2Read());
		user.setTextColor3Read(dto.getTextColor3Read());		
		user.setTraitColor(dto.getTraitColor());
		user.setHeaderBColor(dto.getHeaderBColor());
		user.setHeaderColor(dto.getHeaderColor());
		user.setFooterColor(dto.getFooterColor());
		user.setFooterBColor(dto.getFooterBColor());
		user.setPageBackground(dto.getPageBackground());
		user.setPageBackgroundfields(dto.getPageBackgroundfields());
		user.setPageHeader(dto.getPageHeader());
		user.setPageTitle(dto.getPageTitle());
		user.setPageContent(dto.getPageContent());
		user.setFont(dto.getFont());
		user.setFontFiles(dto.getFontFiles());
		user.setFontFilesList(dto.getFontFilesList());
		user.setIconsFiles(dto.getIconsFiles());
		// Moderation, owner-nickname and owner-email settings, reporting emails and categories are
		// taken as is, so the User carries the same choices the dto carried.
		user.setRequireModeration(dto.getRequireModeration());
		user.setManageOwnerNickname(dto.getManageOwnerNickname());
		user.setManageOwnerEmail(dto.getManageOwnerEmail());
		user.setReportingEmails(dto.getReportingEmails());
		user.setCategories(dto.getCategories());
		user.setStartDate(dto.getStartDate());
		// Flags and numbers such as admin, fullscreen, slide duration and sync interval are taken
		// without any range check; a zero or negative interval reaches the User unchanged.
		user.setAdmin(dto.isAdmin());
		user.setCanDeleteNews(dto.canDeleteNews());
		user.setFullscreen(dto.isFullscreen());
		user.setScreenMode(dto.isScreenMode());
		user.setSlideDuration(dto.getSlideDuration());
		user.setSyncAutoActivated(dto.isSyncAutoActivated());
		user.setSyncIntervall(dto.getSyncIntervall());
		// The identity values userCode, regId and nickName are copied last.
		user.setUserCode(dto.getUserCode());
		user.setRegId(dto.getRegId());
		user.setNickName(dto.getNickName());
		return user;
	}

	@Override
	public List<User> getInstances(List<UserDto> dtos) {
		// One User per dto, in the same order; an empty list gives an empty list, and a null list
		// throws NullPointerException.
		List<User> users = new ArrayList<User>();
		for (UserDto userDto : dtos) {
			users.add(getInstance(userDto));
		}
		return users;
	}
}
