/*
 * Holds the optional settings that Simple XML reads from a params element: colours, fonts, images,
 * page styling text, flags and a few options. Every field carries an @Element with required =
 * false, so a missing element leaves a String at null and a boolean at false instead of failing
 * the parse. The parser writes the fields directly through their annotations, and the getters and
 * setters only pass values through for the rest of the program. UserDto declares a field of the
 * same name and type for every field here.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip child elements that have no matching field here, so the
 * server can send extra settings without breaking deserialization.
 */
@Root(strict = false)
public class ParamsDto {
	
	/**
	 * Each XML element name is given explicitly, so renaming a Java field is harmless, but
	 * changing a name string stops that value from being read.
	 */
	@Element(required = false, name = "url")
	private String url;
	
	/**
	 * background and backgroundH are separate elements, and each keeps the raw text from the XML
	 * with no colour or URL parsing.
	 */
	@Element(required = false, name = "background")
	private String background;
	
	@Element(required = false, name = "backgroundH")
	private String backgroundH;
	
	/**
	 * The three text colours and their _read counterparts below are independent strings; nothing
	 * here falls back from one to another when one is absent.
	 */
	@Element(required = false, name = "text_color1")
	private String textColor1;
	
	@Element(required = false, name = "text_color2")
	private String textColor2;
	
	@Element(required = false, name = "text_color3")
	private String textColor3;
	
	@Element(required = false, name = "link_color")
	private String linkColor;
	
	@Element(required = false, name = "text_color1_read")
	private String textColor1Read;
	
	@Element(required = false, name = "text_color2_read")
	private String textColor2Read;
	
	@Element(required = false, name = "text_color3_read")
	private String textColor3Read;
	
	@Element(required = false, name = "font")
	private String font;
	
	/**
	 * start_date stays as the raw text of the element; no date format is parsed or checked in this
	 * class, so a malformed value is stored as is.
	 */
	@Element(required = false, name = "start_date")
	private String startDate;
	
	/**
	 * A boolean element absent from the XML leaves its field at false, so after parsing a missing
	 * admin element and an explicit false cannot be told apart.
	 */
	@Element(required = false, name = "admin")
	private boolean admin;

    /**
     * The field keeps the underscore name of the XML element, while its accessors are
     * canDeleteNews and setCanDeleteNews.
     */
    @Element(required = false, name = "can_delete_news")
    private boolean can_delete_news;

	@Element(required = false, name = "splashscreen")
	private String splashScreen;
	
	@Element(required = false, name = "menu_color")
	private String menuColor;
	
	@Element(required = false, name = "menu_bcolor")
	private String menuBColor;
	
	@Element(required = false, name = "onglet_color")
	private String ongletColor;

	@Element(required = false, name = "default_image")
	private String defaultImage;

    /**
     * reporting_emails arrives as one string, and any list inside it is not split here.
     */
    @Element(required = false, name = "reporting_emails")
    private String reporting_emails;

    @Element(required = false, name = "header_color")
    private String headerColor;

    @Element(required = false, name = "header_bcolor")
    private String headerBColor;

    @Element(required = false, name = "footer_color")
    private String footerColor;

    @Element(required = false, name = "footer_bcolor")
    private String footerBColor;

    @Element(required = false, name = "trait_color")
    private String traitColor;

    @Element(required = false, name = "logo_header")
    private String logoHeader;

    @Element(required = false, name = "logo_menu")
    private String logoMenu;

    /**
     * font_files and icons_files are kept as single raw strings; UserDto.listOfFont splits its own
     * fontFilesList on '/', not this value.
     */
    @Element(required = false, name = "font_files")
    private String fontFiles;

    @Element(required = false, name = "icons_files")
    private String iconsFiles;

    @Element(required = false, name = "page_background")
    private String pageBackground;

    @Element(required = false, name = "page_backgroundfields")
    private String pageBackgroundfields;

    @Element(required = false, name = "page_header")
    private String pageHeader;

    @Element(required = false, name = "page_title")
    private String pageTitle;

    @Element(required = false, name = "page_content")
    private String pageContent;

    /**
     * These three flags, like the other booleans here, default to false when the server omits
     * them.
     */
    @Element(required = false, name = "require_moderation")
    private boolean require_moderation;

    @Element(required = false, name = "manage_owner_nickname")
    private boolean manage_owner_nickname;

    @Element(required = false, name = "manage_owner_email")
    private boolean manage_owner_email;

    /**
     * categories is one raw string, and no separator is assumed in this class.
     */
    @Element(required = false, name = "categories")
    private String categories;

    @Element(required = false, name = "fullscreen")
    private boolean fullscreen;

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

	/**
	 * Returns the unparsed start_date text, or null when the element was absent.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

    /**
     * Unlike the other boolean accessors this one has neither an is nor a get prefix, so JavaBeans
     * introspection does not report it as a property getter.
     */
    public boolean canDeleteNews() {
        return can_delete_news;
    }

    public void setCanDeleteNews(boolean can_delete_news) {
        this.can_delete_news = can_delete_news;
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

    /**
     * Returns the raw page_background text, or null when the element was absent.
     */
    public String getPageBackground() { return pageBackground; }

    public void setPageBackground(String pageBackground) { this.pageBackground = pageBackground; }

    public String getPageBackgroundfields() { return pageBackgroundfields; }

    public void setPageBackgroundfields(String pageBackgroundfields) { this.pageBackgroundfields = pageBackgroundfields; }
    public void setFooterColor(String footerColor) {
        this.footerColor = footerColor;
    }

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

    public String getLogoHeader() {
        return logoHeader;
    }

    public void setLogoHeader(String logoHeader) {
        this.logoHeader = logoHeader;
    }

    public String getLogoMenu() {
        return logoMenu;
    }

    public void setLogoMenu(String logoMenu) {
        this.logoMenu = logoMenu;
    }

    public String getFontFiles() {
        return fontFiles;
    }

    public void setFontFiles(String fontFiles) {
        this.fontFiles = fontFiles;
    }

    public String getIconsFiles() {
        return iconsFiles;
    }

    public void setIconsFiles(String iconsFiles) { this.iconsFiles = iconsFiles; }

    /**
     * These boolean accessors use the get prefix rather than is; JavaBeans introspection accepts
     * either for a primitive boolean.
     */
    public boolean getRequireModeration() { return require_moderation; }

    public void setRequireModeration(boolean require_moderation) { this.require_moderation = require_moderation; }

    public boolean getManageOwnerNickname() { return manage_owner_nickname; }

    public void setManageOwnerNickname(boolean manage_owner_nickname) { this.manage_owner_nickname = manage_owner_nickname; }

    public boolean getManageOwnerEmail() { return manage_owner_email; }

    public void setManageOwnerEmail(boolean manage_owner_email) { this.manage_owner_email = manage_owner_email; }

    /**
     * Returns reporting_emails exactly as parsed, or null when the element was missing.
     */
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
     * Returns false both when fullscreen was sent as false and when the element was missing.
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
    
}
