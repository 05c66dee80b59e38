/*
 * Plain bean holding the parts of one outgoing e-mail; every field is a String, starts null, and
 * is set and read back without checks.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

/**
 * The e-mail sent through the web service.
 */
public class EmailDto {

	private String destination;
	private String sender;
	private String subject;
	private String message;
	/**
	 * Spelled attachement here but attachment on the next field; each accessor name follows the
	 * spelling of its own field.
	 */
	private String attachementUrl;
	private String attachmentName;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAttachementUrl() {
		return attachementUrl;
	}

	public void setAttachementUrl(String attachementUrl) {
		this.attachementUrl = attachementUrl;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
}
