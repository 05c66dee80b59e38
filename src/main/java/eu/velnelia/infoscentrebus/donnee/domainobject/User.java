/*
 * Describes one user as a row of the user table, mapped by ORMLite. The row holds account identity
 * and rights, many look-and-feel strings, moderation and reporting options, slideshow and
 * automatic-sync settings, and the RSS feeds tied to the user. Every method except listOfFont only
 * gets or sets one field. ORMLite fills and saves the fields directly by reflection, so the
 * accessors serve only the rest of the program. listOfFont is the one derived value: it splits the
 * slash-separated fontFilesList into a list. The Rss collection is filled by ORMLite from the Rss
 * side, not stored in a column of this table.
 */
package eu.velnelia.infoscentrebus.donnee.domainobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ORMLite builds instances through a no-argument constructor. None is declared here, so Java's
 * default one serves; adding a constructor with parameters also means declaring an empty one.
 */
@DatabaseTable(tableName = "user")
public class User {
    //Donnée de l'utilisateur
    //********************************************************
    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;
    @DatabaseField(columnName = "userCode")
    private String userCode;
    @DatabaseField(columnName = "regId")
    private String regId;
    @DatabaseField(columnName = "nickName")
    private String nickName;
    /**
     * Primitive, so a User created with new starts with false until it is set or loaded.
     */
    @DatabaseField(columnName = "admin")
    private boolean admin;
    /**
     * Read through canDeleteNews and written through setCanDeleteNews. The accessor names differ
     * from the field, which does not matter to ORMLite because it maps the field, not the
     * accessors.
     */
    @DatabaseField(columnName = "can_delete_news")
    private boolean can_delete_news;

    /**
     * Kept as plain text rather than a date type, so any format check or parsing is left to
     * callers.
     */
    @DatabaseField(columnName = "startDate")
    private String startDate;
    @DatabaseField(columnName = "url")
    private String url;
    //Donnée pour la personalisation
    //********************************************************
    @DatabaseField(columnName = "background")
    private String background;
    @DatabaseField(columnName = "backgroundH")
    private String backgroundH;
    @DatabaseField(columnName = "font")
    private String font;
    /**
     * Each text colour has a Read counterpart in its own column. They are independent strings, and
     * nothing in this class keeps a pair related.
     */
    @DatabaseField(columnName = "textColor1")
    private String textColor1;
    @DatabaseField(columnName = "textColor1Read")
    private String textColor1Read;
    @DatabaseField(columnName = "textColor2")
    private String textColor2;
    @DatabaseField(columnName = "textColor2Read")
    private String textColor2Read;
    @DatabaseField(columnName = "textColor3")
    private String textColor3;
    @DatabaseField(columnName = "textColor3Read")
    private String textColor3Read;
    @DatabaseField(columnName = "linkColor")
    private String linkColor;
    @DatabaseField(columnName = "splashScreen")
    private String splashScreen;
    @DatabaseField(columnName = "ongletColor")
    private String ongletColor;
    @DatabaseField(columnName = "menuColor")
    private String menuColor;
    @DatabaseField(columnName = "logoMenu")
    private String logoMenu;
    @DatabaseField(columnName = "logoHeader")
    private String logoHeader;
    @DatabaseField(columnName = "headerBColor")
    private String headerBColor;
    @DatabaseField(columnName = "headerColor")
    private String headerColor;
    @DatabaseField(columnName = "footerBColor")
    private String footerBColor;
    @DatabaseField(columnName = "footerColor")
    private String footerColor;
    @DatabaseField(columnName = "pageHeader")
    private String pageHeader;
    @DatabaseField(columnName = "pageTitle")
    private String pageTitle;
    @DatabaseField(columnName = "pageContent")
    private String pageContent;
    @DatabaseField(columnName = "defaultImage")
    private String defaultImage;
    @DatabaseField(columnName = "menuBColor")
    private String menuBColor;
    @DatabaseField(columnName = "traitColor")
    private String traitColor;
    @DatabaseField(columnName = "pageBackground")
    private String pageBackground;
    @DatabaseField(columnName = "pageBackgroundfields")
    private String pageBackgroundfields;
    @DatabaseField(columnName = "iconsFiles")
    private String iconsFiles;
    @DatabaseField(columnName = "fontFiles")
    private String fontFiles;
    /**
     * Slash-separated names that listOfFont splits apart. fontFiles is a separate column that
     * listOfFont does not read.
     */
    @DatabaseField(columnName = "fontFilesList")
    private String fontFilesList;

    /**
     * Like the two manage_owner flags below, this primitive starts false on a new User, and its
     * accessors are named with get rather than is.
     */
    @DatabaseField(columnName = "require_moderation")
    private boolean require_moderation;
    @DatabaseField(columnName = "manage_owner_nickname")
    private boolean manage_owner_nickname;
    @DatabaseField(columnName = "manage_owner_email")
    private boolean manage_owner_email;
    /**
     * Stored as one string; this class never splits it into separate addresses.
     */
    @DatabaseField(columnName = "reporting_emails")
    private String reporting_emails;

    /**
     * Stored as one string that this class does not parse.
     */
    @DatabaseField(columnName = "categories")
    private String categories;

    //Liste des Rss
    @ForeignCollectionField(columnName = "rss")
    private Collection<Rss> rss;

    //Donnée pour le mode Diaporama
    //********************************************************
    @DatabaseField(columnName = "slideDuration", defaultValue = "5")
    private int slideDuration;
    /**
     * Separate from the fullScreen column of the parametres table; this class does nothing to keep
     * the two in step.
     */
    @DatabaseField(columnName = "fullscreen")
    private boolean fullscreen;
    @DatabaseField(columnName = "screenMode")
    private boolean screenMode;

    //Donnée pour le mode Synchro Automatique
    //********************************************************
    @DatabaseField(columnName = "syncAutoActivated", defaultValue = "true")
    private boolean syncAutoActivated;
    /**
     * Together with slideDuration and syncAutoActivated, the defaultValue here is the column
     * default ORMLite writes into the table definition. A User built with new still starts at the
     * Java default, 0 here, until it is set or loaded.
     */
    @DatabaseField(columnName = "syncIntervall", defaultValue = "1")
    private int syncIntervall;

    /**
     * Null until the user is inserted and ORMLite stores the generated key.
     */
    public Long getId() {
        return id;
    }

    /**
     * Changing the id points later DAO updates or deletes at the row with that key.
     */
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
    /**
     * Only this object changes. The stored row keeps the old value until a DAO update writes it.
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the field itself, not a copy. On a User created with new and never given a
     * collection, it is null.
     */
    public Collection<Rss> getRss() {
        return rss;
    }

    /**
     * Replaces the reference only; nothing here writes Rss rows.
     */
    public void setRss(Collection<Rss> rss) {
        this.rss = rss;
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

    public String getPageBackground() {
        return pageBackground;
    }

    public void setPageBackground(String pageBackground) {
        this.pageBackground = pageBackground;
    }

    public String getPageBackgroundfields() {
        return pageBackgroundfields;
    }

    public void setPageBackgroundfields(String pageBackgroundfields) {
        this.pageBackgroundfields = pageBackgroundfields;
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
        this.pageContent = pageContent;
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

    public String getFontFiles() {
        return fontFiles;
    }

    public void setFontFiles(String fontFiles) {
        this.fontFiles = fontFiles;
    }

    public String getFontFilesList() {
        return fontFilesList;
    }

    /**
     * Splits fontFilesList at each slash into a new list, keeping the order, so "a/b/c" gives [a,
     * b, c]. String.split drops trailing empty pieces, so "a/b/" gives [a, b], but a leading slash
     * keeps one: "/a" gives ["", a]. When fontFilesList is null it returns null rather than an
     * empty list, so callers must check.
     */
    public List<String> listOfFont() {
        if (fontFilesList != null) {
            // A slash has no special meaning in a regular expression, so split treats it
            // literally.
            String[] parts = fontFilesList.split("/");
            List<String> fonts = new ArrayList<String>();
            // Copying into an ArrayList gives callers a list they can add to or remove from.
            for (int i = 0; i < parts.length; i++) {
                fonts.add(parts[i]);
            }
            return fonts;
        } else {
            return null;
        }
    }

    /**
     * listOfFont reads this field on each call, so a new value shows in the next list built; lists
     * already returned do not change.
     */
    public void setFontFilesList(String fontFilesList) {
        this.fontFilesList = fontFilesList;
    }

    public String getIconsFiles() {
        return iconsFiles;
    }

    public void setIconsFiles(String iconsFiles) {
        this.iconsFiles = iconsFiles;
    }

    public boolean getRequireModeration() {
        return require_moderation;
    }

    public void setRequireModeration(boolean require_moderation) {
        this.require_moderation = require_moderation;
    }

    public boolean getManageOwnerNickname() {
        return manage_owner_nickname;
    }

    public void setManageOwnerNickname(boolean manage_owner_nickname) {
        this.manage_owner_nickname = manage_owner_nickname;
    }

    public boolean getManageOwnerEmail() {
        return manage_owner_email;
    }

    public void setManageOwnerEmail(boolean manage_owner_email) {
        this.manage_owner_email = manage_owner_email;
    }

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

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isScreenMode() {
        return screenMode;
    }

    public void setScreenMode(boolean screenMode) {
        this.screenMode = screenMode;
    }

    public boolean isSyncAutoActivated() {
        return syncAutoActivated;
    }

    public void setSyncAutoActivated(boolean syncAutoActivated) {
        this.syncAutoActivated = syncAutoActivated;
    }

    /**
     * Returns the stored number as it is; no unit or lower bound is applied here, so 0 passes
     * through.
     */
    public int getSyncIntervall() {
        return syncIntervall;
    }

    public void setSyncIntervall(int syncIntervall) {
        this.syncIntervall = syncIntervall;
    }

    /**
     * A new User holds 0 here in Java; the column default of 5 applies only at the database level.
     */
    public int getSlideDuration() {
        return slideDuration;
    }

    /**
     * Accepts any int, including zero or a negative value, without checking.
     */
    public void setSlideDuration(int slideDuration) {
        this.slideDuration = slideDuration;
    }
}
