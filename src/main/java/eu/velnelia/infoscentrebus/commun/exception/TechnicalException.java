package eu.velnelia.infoscentrebus.commun.exception;

import java.io.Serializable;
import java.util.UUID;

/**
 * Exception de type "Technical"
 */
@SuppressWarnings("UnusedDeclaration")
public class TechnicalException extends RuntimeException implements ICommunException, Serializable {

	// Constantes --------------------------------------------------------------------------------

	/** Code de l'exception */
	static private String CODE = "commun.technical";

	/** SERIAL ID */
	private static final long serialVersionUID = -3407422302852133179L;

	// Données membres ---------------------------------------------------------------------------

	/** Uuid utilisé pour identitifier à coup sur l'exception. */
	private String uuid = UUID.randomUUID().toString();

	/**
	 * Primary non argument Constructor
	 */
	@SuppressWarnings("unused")
    public TechnicalException() {
	}

	/**
	 * Constructor d'info
	 */
	public TechnicalException(String msg) {
		// The uuid is drawn at construction, so every instance gets a fresh one, even when one
		// exception wraps another.
		super(msg);
	}

	/**
	 * Constructor du cause
	 */
	public TechnicalException(Throwable e) {
		// The cause's message is kept and the cause is chained; a null cause throws
		// NullPointerException.
		super(e.getMessage(), e);
	}

	/**
	 * Constructor complet
	 */
	@SuppressWarnings("unused")
    public TechnicalException(Throwable e, String msg) {
		super(msg, e);
	}

	/**
	 * getter du code
	 */
	public String getCode() {

		return CODE;
	}

	/**
	 * @see ICommunException#getUuid()
	 */
	@Override
	public String getUuid() {

		return this.uuid;
	}
}
