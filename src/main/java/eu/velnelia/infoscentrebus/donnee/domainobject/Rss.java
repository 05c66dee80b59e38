/*
 * ORMLite entity for the rss table: each annotated field is one column, and the database fills id
 * on insert. The user field is a foreign key stored as user_id, and ORMLite reloads it whenever an
 * Rss row is read, so getUser gives a filled user rather than one holding only its id. Getters and
 * setters only copy values and check nothing.
 */
package eu.velnelia.infoscentrebus.donnee.domainobject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One news item of a user's feed, kept with its read and archived state.
 */
@DatabaseTable(tableName = "rss")
public class Rss {
    /**
     * Stays null until ORMLite inserts the row and writes the generated key back.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;
    /**
     * foreignAutoRefresh runs an extra query for the user each time an Rss is loaded.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "user_id")
    private User user;
    /**
     * Kept apart from the local generated key; as a primitive it reads 0 when never set.
     */
    @DatabaseField(columnName = "onlineId")
    private long onlineId;
    @DatabaseField(columnName = "firstTime")
    private boolean firstTime;
    @DatabaseField(columnName = "owner")
    private String owner;
    @DatabaseField(columnName = "ownerCode")
    private String ownerCode;
    @DatabaseField(columnName = "owner_nickname")
    private String owner_nickname;
    @DatabaseField(columnName = "category")
    private String category;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "link")
    private String link;
    @DatabaseField(columnName = "image")
    private String image;
    @DatabaseField(columnName = "imageOnServer")
    private String imageOnServer;
    /**
     * A nullable Long, so a row saved without a length reads back as null rather than 0.
     */
    @DatabaseField(columnName = "length")
    private Long length;
    /**
     * A Date column, unlike expirationDate, which stays text in whatever form it was set.
     */
    @DatabaseField(columnName = "publicationDate")
    private Date publicationDate;
    @DatabaseField(columnName = "expirationDate")
    private String expirationDate;
    /**
     * read and archived are two independent flags, so an item can be archived and still unread.
     */
    @DatabaseField(columnName = "read")
    private boolean read;
    @DatabaseField(columnName = "archived")
    private boolean archived;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public Rss() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    /**
     * Named get rather than is, matching the same accessor in ItemDto.
     */
    public boolean getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    /**
     * The property name keeps the underscore of its column and of the feed element owner_nickname.
     */
    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageOnServer() {
        return imageOnServer;
    }

    public void setImageOnServer(String imageOnServer) {
        this.imageOnServer = imageOnServer;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
