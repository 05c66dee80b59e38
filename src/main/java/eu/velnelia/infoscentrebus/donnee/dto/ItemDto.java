/*
 * Simple XML mapping of one item element. Every element and attribute is optional, so a missing
 * one leaves its field at the default: 0 or false for primitives, null for text and for the nested
 * enclosure. Only getters exist, since the parser fills the private fields directly.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of the RSS feed. Not strict, so elements without a field here are skipped.
 */
@Root(name = "item", strict = false)
public class ItemDto {

	/**
	 * A primitive, so an item without an id reads as 0 and cannot be told apart from one whose id
	 * really is 0; an empty item element also gives 0.
	 */
	@Element(required = false, name = "id")
	private long id;

	@Element(required = false, name = "firstTime")
	private boolean firstTime;

	@Element(required = false, name = "owner")
	private String owner;

	@Element(required = false, name = "title")
	private String title;

	@Element(required = false, name = "description")
	private String description;

	@Element(required = false, name = "link")
	private String link;

	@Element(required = false, name = "category")
	private String category;

	/**
	 * Kept as the feed's text, e.g. "Mon, 05 Jan 2015 10:00:00 +0100"; no date parsing happens
	 * here.
	 */
	@Element(required = false, name = "pubDate")
	private String pubDate;

	@Element(required = false, name = "expirationDate")
	private String expirationDate;

	@Element(required = false, name = "owner_nickname")
	private String owner_nickname;

	/**
	 * Null for an item that has no enclosure element, which is an item that has no image.
	 */
	@Element(required = false, name = "enclosure")
	private Enclosure enclosure;

	public long getId() {
		return id;
	}

	public boolean getFirstTime() {
		return firstTime;
	}

	public String getOwner() {
		return owner;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getCategory() {
		return category;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public Enclosure getEnclosure() {
		return enclosure;
	}

	/**
	 * The image of the item: its url, its size in bytes (as text) and its type.
	 */
	@Root(name = "enclosure", strict = false)
	public static class Enclosure {

		@Attribute(required = false, name = "url")
		private String url;

		/**
		 * The size arrives as text, e.g. "1234", and is not parsed here.
		 */
		@Attribute(required = false, name = "length")
		private String length;

		@Attribute(required = false, name = "type")
		private String type;

		public String getUrl() {
			return url;
		}

		public String getLength() {
			return length;
		}
	}
}
