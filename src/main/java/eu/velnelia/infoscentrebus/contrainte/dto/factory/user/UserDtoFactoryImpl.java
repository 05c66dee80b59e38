/*
 * Builds UserDto objects, which carry a user's display settings, flags and feed items. A stored
 * User is copied field by field, and its Rss records are converted through rssDtoFactory. Two
 * derived lists, archived and not read, are then filled from the converted items. A ParamsDto
 * carries only the settings, so the second conversion leaves ids, sync fields and every feed list
 * untouched. rssDtoFactory must be assigned before the User conversion runs; UserDtoFactoryImpl_
 * does this in init_.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.user;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactory;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.ParamsDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import java.util.ArrayList;
import java.util.List;

public class UserDtoFactoryImpl implements UserDtoFactory {

    /**
     * Protected so UserDtoFactoryImpl_ can set it; null until then.
     */
    protected RssDtoFactory rssDtoFactory;

    /**
     * Copies every settings field, including fontFilesList, screenMode, slideDuration, the sync
     * settings, id, regId and nickName, which the ParamsDto overload does not touch.
     */
    @Override
    public UserDto getInstance(User user) {
        UserDto userDto = new UserDto();
        userDto.setUrl(user.getUrl());
        userDto.setBackground(user.getBackground());
        userDto.setBackgroundH(user.getBackgroundH());
        userDto.setSplashScreen(user.getSplashScreen());
        userDto.setLogoHeader(user.getLogoHeader());
        userDto.setLogoMenu(user.getLogoMenu());
        userDto.setDefaultImage(user.getDefaultImage());
        userDto.setMenuBColor(user.getMenuBColor());
        userDto.setMenuColor(user.getMenuColor());
        userDto.setOngletColor(user.getOngletColor());
        userDto.setTextColor1(user.getTextColor1());
        userDto.setTextColor2(user.getTextColor2());
        userDto.setTextColor3(user.getTextColor3());
        userDto.setLinkColor(user.getLinkColor());
        userDto.setTextColor1Read(user.getTextColor1Read());
        userDto.setTextColor2Read(user.getTextColor2Read());
        userDto.setTextColor3Read(user.getTextColor3Read());
        userDto.setTraitColor(user.getTraitColor());
        userDto.setHeaderBColor(user.getHeaderBColor());
        userDto.setHeaderColor(user.getHeaderColor());
        userDto.setFooterBColor(user.getFooterBColor());
        userDto.setFooterColor(user.getFooterColor());
        userDto.setPageBackground(user.getPageBackground());
        userDto.setPageBackgroundfields(user.getPageBackgroundfields());
        userDto.setPageHeader(user.getPageHeader());
        userDto.setPageTitle(user.getPageTitle());
        userDto.setPageContent(user.getPageContent());
        userDto.setFont(user.getFont());
        userDto.setFontFiles(user.getFontFiles());
        userDto.setFontFilesList(user.getFontFilesList());
        userDto.setIconsFiles(user.getIconsFiles());
        userDto.setRequireModeration(user.getRequireModeration());
        userDto.setManageOwnerNickname(user.getManageOwnerNickname());
        userDto.setManageOwnerEmail(user.getManageOwnerEmail());
        userDto.setReportingEmails(user.getReportingEmails());
        userDto.setCategories(user.getCategories());
        userDto.setStartDate(user.getStartDate());
        userDto.setAdmin(user.isAdmin());
        userDto.setCanDeleteNews(user.canDeleteNews());
        userDto.setFullscreen(user.isFullscreen());
        userDto.setScreenMode(user.isScreenMode());
        userDto.setSlideDuration(user.getSlideDuration());
        userDto.setSyncAutoActivated(user.isSyncAutoActivated());
        userDto.setSyncIntervall(user.getSyncIntervall());
        userDto.setId(user.getId());
        userDto.setUserCode(user.getUserCode());
        userDto.setRegId(user.getRegId());
        userDto.setNickName(user.getNickName());

        // The converted list puts first-time items at the front, so the derived lists below follow
        // that order too.
        userDto.setRss(rssDtoFactory.getInstances(user.getRss()));

        // Both derived lists are created before the loop because the loop appends through
        // getNotRead() and getArchived().
        userDto.setNotRead(new ArrayList<RssDto>());

        userDto.setArchived(new ArrayList<RssDto>());
        // One pass places each item in either list, both lists or neither, adding the objects it
        // reads rather than copies. For example, X archived and read, Y unarchived and unread, and
        // Z archived and unread give archived [X, Z] and notRead [Y, Z].
        for (RssDto rssDto : userDto.getRss()) {
            if(rssDto.isArchived()) {
                userDto.getArchived().add(rssDto);
            }
            if(!rssDto.isRead()) {
                userDto.getNotRead().add(rssDto);
            }
        }

        return userDto;
    }

    /**
     * A null paramsDto returns a blank UserDto, without even the user code. Otherwise the settings
     * are copied, but fontFilesList, screenMode, slideDuration, the sync fields, id, regId,
     * nickName and the rss, archived and notRead lists stay at whatever a new UserDto holds.
     */
    @Override
    public UserDto getInstance(ParamsDto paramsDto, String userCode) {
        UserDto userDto = new UserDto();
        if (paramsDto != null) {
            userDto.setUrl(paramsDto.getUrl());
            userDto.setBackground(paramsDto.getBackground());
            userDto.setBackgroundH(paramsDto.getBackgroundH());
            userDto.setSplashScreen(paramsDto.getSplashScreen());

            userDto.setLogoHeader(paramsDto.getLogoHeader());
            userDto.setLogoMenu(paramsDto.getLogoMenu());
            userDto.setDefaultImage(paramsDto.getDefaultImage());
            userDto.setMenuBColor(paramsDto.getMenuBColor());
            userDto.setMenuColor(paramsDto.getMenuColor());
            userDto.setOngletColor(paramsDto.getOngletColor());
            userDto.setTextColor1(paramsDto.getTextColor1());
            userDto.setTextColor2(paramsDto.getTextColor2());
            userDto.setTextColor3(paramsDto.getTextColor3());
            userDto.setLinkColor(paramsDto.getLinkColor());
            userDto.setTextColor1Read(paramsDto.getTextColor1Read());
            userDto.setTextColor2Read(paramsDto.getTextColor2Read());
            userDto.setTextColor3Read(paramsDto.getTextColor3Read());
            userDto.setTraitColor(paramsDto.getTraitColor());
            userDto.setHeaderBColor(paramsDto.getHeaderBColor());
            userDto.setHeaderColor(paramsDto.getHeaderColor());
            userDto.setFooterBColor(paramsDto.getFooterBColor());
            userDto.setFooterColor(paramsDto.getFooterColor());
            userDto.setPageBackground(paramsDto.getPageBackground());
            userDto.setPageBackgroundfields(paramsDto.getPageBackgroundfields());
            userDto.setPageHeader(paramsDto.getPageHeader());
            userDto.setPageTitle(paramsDto.getPageTitle());
            userDto.setPageContent(paramsDto.getPageContent());
            userDto.setFont(paramsDto.getFont());
            userDto.setFontFiles(paramsDto.getFontFiles());
            userDto.setIconsFiles(paramsDto.getIconsFiles());
            userDto.setRequireModeration(paramsDto.getRequireModeration());
            userDto.setManageOwnerNickname(paramsDto.getManageOwnerNickname());
            userDto.setManageOwnerEmail(paramsDto.getManageOwnerEmail());
            userDto.setReportingEmails(paramsDto.getReportingEmails());
            userDto.setCategories(paramsDto.getCategories());
            userDto.setStartDate(paramsDto.getStartDate());
            userDto.setAdmin(paramsDto.isAdmin());
            userDto.setCanDeleteNews(paramsDto.canDeleteNews());
            userDto.setFullscreen(paramsDto.isFullscreen());

            // The caller's user code is the only value not taken from paramsDto.
            userDto.setUserCode(userCode);
        }

        return userDto;
    }

    /**
     * Keeps the input order; each user's feed items are converted and split on their own, and an
     * empty list yields an empty result.
     */
    @Override
    public List<UserDto> getInstances(List<User> userList) {
        List<UserDto> result = new ArrayList<>();
        for (User user : userList) {
            result.add(getInstance(user));
        }
        return result;
    }
}
