/*
 * Holds one RSS entry in memory: identifiers, text, dates, image variants, owner fields, category,
 * link and read and archived flags. Nothing is bound to XML here, and every value comes in through
 * the setters. Only getTitle and getDescription transform on read, turning the &lt; and &gt;
 * entities back into angle brackets; every other getter returns the stored value unchanged.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

import java.util.Date;

/**
 * Représentation d'un enregistrement rss.
 */
public class RssDto {
    /**
     * id is a boxed Long and stays null until setId is called, unlike onlineId, a primitive that
     * starts at 0.
     */
    private Long id;
    private boolean firstTime = false;
	private String title;
	private String description;
	private Date publicationDate;
	/**
	 * length is also boxed, so getLength can return null, and unboxing that into a long would
	 * throw.
	 */
	private Long length;
	private String image;
	/**
	 * image, imageEncoded and imageOnServer are independent strings; setting one changes neither
	 * the others nor imgChanged.
	 */
	private String imageEncoded;
    private String imageOnServer;
	private String owwner;
	private String ownerCode;
	private String category;
	private String link;
	/**
	 * expirationDate and strExpirationDate are separate strings with their own accessors, and
	 * neither is derived from the other or from publicationDate.
	 */
	private String expirationDate;
	private boolean read;
	private boolean archived;
	private String owner_nickname;
	private long onlineId;
    private boolean imgChanged = false;
    private String strExpirationDate;


	public Long getId() {
		return id;
	}
	
	public boolean getFirstTime() {
		return firstTime;
	}
	
	public void setFirstTime(boolean first) {
		firstTime = first;
	}
	
	public String getOwwner() {
		return owwner;
	}
	

	public void setOwwner(String owwner) {
		this.owwner = owwner;
	}
	

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		// Turns &lt; and &gt; back into angle brackets on every read. A null title throws a
		// NullPointerException.
		return title.replaceAll("&lt;","<").replace("&gt;",">");
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	/**
	 * Same decoding as getTitle: only &lt; and &gt; are replaced, other entities such as &amp;
	 * stay as they are, and a null description throws a NullPointerException.
	 */
	public String getDescription() {
        return description.replaceAll("&lt;","<").replace("&gt;",">");
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}
	
	public String getExpirationDate() {
	    return this.expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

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
	
	public String getOwnerCode() {
		return ownerCode;
	}
	
	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}
	
	public String getLink() {
		return link;
	}
	
    public void setLink(String link) {
        this.link = link;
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

	public long getOnlineId() {
        return onlineId;
	}

	public void setOnlineId(long onlineId) {
		this.onlineId = onlineId;
	}

	public String getStrExpirationDate() {
        return strExpirationDate;
	}

	public void setStrExpirationDate(String strExpirationDate) {
        this.strExpirationDate = strExpirationDate;
	}

    public boolean isImgChanged() {
        return imgChanged;
    }

    public void setImgChanged(boolean imgChanged) {
        this.imgChanged = imgChanged;
    }

    public String getImageEncoded() {
        return imageEncoded;
    }

    public void setImageEncoded(String imageEncoded) {
        this.imageEncoded = imageEncoded;
    }

    public String getImageOnServer() {
        return imageOnServer;
    }

    public void setImageOnServer(String imageOnServer) {
        this.imageOnServer = imageOnServer;
    }
}
