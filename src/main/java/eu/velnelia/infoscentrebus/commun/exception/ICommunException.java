package eu.velnelia.infoscentrebus.commun.exception;

import java.io.Serializable;

/**
 * Interface pour l'ensemble des exceptions
 */
public interface ICommunException extends Serializable {

	/**
	 * Identifier meant to tell one exception instance apart from another, for instance in logs.
	 */
	String getUuid();
}
