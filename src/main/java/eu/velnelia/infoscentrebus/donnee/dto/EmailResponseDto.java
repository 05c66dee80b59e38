package eu.velnelia.infoscentrebus.donnee.dto;

/**
 * The web service's reply to an e-mail, read by Jackson: {"success":true|false,"message":"..."}.
 */
public class EmailResponseDto {

	/**
	 * A reply without "success" leaves false, so it reads as a failure.
	 */
	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
