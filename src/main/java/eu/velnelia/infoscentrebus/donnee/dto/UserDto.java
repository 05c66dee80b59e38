/*
 * Keeps one user's state in memory: identity values (userCode, nickName, id, regId), three lists
 * of RssDto entries, a copy of every setting field that ParamsDto declares, and sync and screen
 * options. It has no XML binding, so values only enter through the setters. Setters store the list
 * references they receive and getters return those same references, so a caller that changes a
 * returned list changes the one held here. The one method with logic, listOfFont, turns the
 * slash-separated fontFilesList into a list of names.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

import java.util.ArrayList;
import java.util.List;

public class UserDto {

	
	private String userCode;
	/**
	 * nickName starts empty rather than null, so getNickName returns an empty string until a
	 * setter replaces it; setNickName(null) still stores null.
	 */
	private String nickName = "";
	/**
	 * id is a boxed Long and is null until setId is called.
	 */
	private Long id;
	
	private String regId;
	
	private String url;
	
	private String background;
	
	private String backgroundH;
	
	private String textColor1;
	
	private String textColor2;
	
	private String textColor3;
	
	private String linkColor;
	
	private String textColor1Read;
	
	private String textColor2Read;
	
	private String textColor3Read;
	
	private String font;
	
	private String startDate;
	
	private boolean admin;

    private boolean can_delete_news;

	/**
	 * rss, notRead and archived start as null, not as empty lists, so callers must check before
	 * iterating. Nothing here keeps them consistent with each other or with the read and archived
	 * flags of each RssDto.
	 */
	private List<RssDto> rss;
	private List<RssDto> notRead;
	private List<RssDto> archived;
	
	private String splashScreen;
	
	private String menuColor;
	
	private String menuBColor;
	
	private String ongletColor;

    private String headerBColor;

    private String headerColor;

    private String footerBColor;

    private String footerColor;

    private String traitColor;

    private String pageBackground;

    private String pageBackgroundfields;

    private String pageHeader;

    private String pageTitle;

    private String pageContent;

    private String logoHeader;

    private String logoMenu;

	/**
	 * fontFiles and fontFilesList are separate fields, and only fontFilesList is read by
	 * listOfFont.
	 */
	private String fontFiles;

	private String fontFilesList;

    private String iconsFiles;

    private String defaultImage;

    /**
     * These boolean settings default to false when never set.
     */
    private boolean require_moderation;

    private boolean manage_owner_nickname;

    private boolean manage_owner_email;

    private String reporting_emails;

    private String categories;

    private boolean fullscreen;

    /**
     * These four start at 0 and false; no unit or range is enforced for syncIntervall or
     * slideDuration, so zero or negative values are stored as given.
     */
    private int syncIntervall;
    private boolean syncAutoActivated;
    private boolean screenMode;
    private int slideDuration;
    
    /**
     * The empty constructor leaves every field at its declared default, and all values are filled
     * in afterwards through setters.
     */
    public UserDto() {
	}

    public Long getId() {
		return id;
	}
	
    public void setId(Long id) {
		this.id = id;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getBackgroundH() {
		return backgroundH;
	}

	public void setBackgroundH(String backgroundH) {
		this.backgroundH = backgroundH;
	}

	public String getTextColor1() {
		return textColor1;
	}

	public void setTextColor1(String textColor1) {
		this.textColor1 = textColor1;
	}

	public String getTextColor2() {
		return textColor2;
	}

	public void setTextColor2(String textColor2) {
		this.textColor2 = textColor2;
	}

	public String getTextColor3() {
		return textColor3;
	}

	public void setTextColor3(String textColor3) {
		this.textColor3 = textColor3;
	}

	public String getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(String linkColor) {
		this.linkColor = linkColor;
	}

	public String getTextColor1Read() {
		return textColor1Read;
	}

	public void setTextColor1Read(String textColor1Read) {
		this.textColor1Read = textColor1Read;
	}

	public String getTextColor2Read() {
		return textColor2Read;
	}

	public void setTextColor2Read(String textColor2Read) {
		this.textColor2Read = textColor2Read;
	}

	public String getTextColor3Read() {
		return textColor3Read;
	}

	public void setTextColor3Read(String textColor3Read) {
		this.textColor3Read = textColor3Read;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

    /**
     * canDeleteNews has no is or get prefix, so JavaBeans introspection will not list it as a
     * property and callers must call it by name.
     */
    public boolean canDeleteNews() {
        return can_delete_news;
    }

    public void setCanDeleteNews(boolean can_delete_news) {
        this.can_delete_news = can_delete_news;
    }

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	/**
	 * Returns the empty initial value, not null, when no nickname was ever set.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	/**
	 * Returns the stored list itself or null, with no copy made.
	 */
	public List<RssDto> getRss() {
		return rss;
	}

	public void setRss(List<RssDto> rss) {
		this.rss = rss;
	}

	public List<RssDto> getNotRead() {
		return notRead;
	}

	public void setNotRead(List<RssDto> notRead) {
		this.notRead = notRead;
	}

	public List<RssDto> getArchived() {
		return archived;
	}

	public void setArchived(List<RssDto> archived) {
		this.archived = archived;
	}

	public String getSplashScreen() {
		return splashScreen;
	}

	public void setSplashScreen(String splashScreen) {
		this.splashScreen = splashScreen;
	}

	public String getMenuColor() {
		return menuColor;
	}

	public void setMenuColor(String menuColor) {
		this.menuColor = menuColor;
	}

	public String getOngletColor() {
		return ongletColor;
	}

	public void setOngletColor(String ongletColor) {
		this.ongletColor = ongletColor;
	}

	public String getFontFiles() {
        return fontFiles;
    }

    public void setFontFiles(String fontFiles) {
        this.fontFiles = fontFiles;
    }

	public String getFontFilesList() {
		return fontFilesList;
	}

	public void setFontFilesList(String fontFilesList) {
		this.fontFilesList = fontFilesList;
	}

	/**
	 * Splits fontFilesList on '/' into a new ArrayList. String.split takes a regex, but '/' has no
	 * special meaning there. Trailing empty parts are dropped while leading and inner ones are
	 * kept: 'a.ttf/b.ttf' gives [a.ttf, b.ttf], 'a.ttf//b.ttf/' gives [a.ttf, , b.ttf] and
	 * '/a.ttf' gives [, a.ttf].
	 */
	public List<String> listOfFont() {
    	// When fontFilesList is null the method returns null rather than an empty list, so callers
    	// must tell the two apart.
    	if(this.fontFilesList != null) {
			String[] parts = this.fontFilesList.split("/");
    		List<String> list = new ArrayList<String>();
    		for(int i =0; i<parts.length;i++){
    			// Each part is already a String, so toString returns it unchanged; the loop only
    			// copies the array into a mutable list that callers may modify.
    			list.add(parts[i].toString());
    		}
    		return list;
		}

    	return null;
	}

    public String getLogoMenu() {
        return logoMenu;
    }

    public void setLogoMenu(String logoMenu) {
        this.logoMenu = logoMenu;
    }

    public String getLogoHeader() {
        return logoHeader;
    }

    public void setLogoHeader(String logoHeader) {
        this.logoHeader = logoHeader;
    }

    public String getHeaderBColor() {
        return headerBColor;
    }

    public void setHeaderBColor(String headerBColor) {
        this.headerBColor = headerBColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getFooterBColor() {
        return footerBColor;
    }

    public void setFooterBColor(String footerBColor) {
        this.footerBColor = footerBColor;
    }

    public String getFooterColor() {
        return footerColor;
    }

    public void setFooterColor(String footerColor) {
        this.footerColor = footerColor;
    }

	public String getPageBackground() { return pageBackground; }

	public void setPageBackground(String pageBackground) { this.pageBackground = pageBackground; }

	public String getPageBackgroundfields() { return pageBackgroundfields; }

	public void setPageBackgroundfields(String pageBackgroundfields) { this.pageBackgroundfields = pageBackgroundfields; }

	public String getPageHeader() {
        return pageHeader;
    }

    public void setPageHeader(String pageHeader) {
        this.pageHeader = pageHeader;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent  = pageContent;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getMenuBColor() {
		return menuBColor;
	}

	public void setMenuBColor(String menuBColor) {
		this.menuBColor = menuBColor;
	}

    public String getTraitColor() {
        return traitColor;
    }

    public void setTraitColor(String traitColor) {
        this.traitColor = traitColor;
    }

    public String getIconsFiles() {
        return iconsFiles;
    }

    public void setIconsFiles(String iconsFiles) { this.iconsFiles = iconsFiles; }

    /**
     * These boolean getters use get rather than is; JavaBeans accepts either for a primitive
     * boolean.
     */
    public boolean getRequireModeration() { return require_moderation; }

    public void setRequireModeration(boolean require_moderation) { this.require_moderation = require_moderation; }

    public boolean getManageOwnerNickname() { return manage_owner_nickname; }

    public void setManageOwnerNickname(boolean manage_owner_nickname) { this.manage_owner_nickname = manage_owner_nickname; }

    public boolean getManageOwnerEmail() { return manage_owner_email; }

    public void setManageOwnerEmail(boolean manage_owner_email) { this.manage_owner_email = manage_owner_email; }

    public String getReportingEmails() {
        return reporting_emails;
    }

    public void setReportingEmails(String reporting_emails) {
        this.reporting_emails = reporting_emails;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

	/**
	 * screenMode and slideDuration are plain values with no link between them here, so setting
	 * screenMode does not change slideDuration.
	 */
	public boolean isScreenMode() {
		return screenMode;
	}
	
	public void setScreenMode(boolean screenMode) {
		this.screenMode = screenMode;
	}
	public int getSlideDuration() {
		return slideDuration;
	}
	public void setSlideDuration(int slideDuration) {
		this.slideDuration = slideDuration;
	}

	/**
	 * syncAutoActivated and syncIntervall are also independent, so setting syncAutoActivated to
	 * false leaves syncIntervall at its last value.
	 */
	public boolean isSyncAutoActivated() {
		return syncAutoActivated;
	}
	public void setSyncAutoActivated(boolean syncAutoActivated) {
		this.syncAutoActivated = syncAutoActivated;
	}
	/**
	 * Returns 0 when setSyncIntervall was never called.
	 */
	public int getSyncIntervall() {
		return syncIntervall;
	}
	public void setSyncIntervall(int syncIntervall) {
		this.syncIntervall = syncIntervall;
	}
	
}
