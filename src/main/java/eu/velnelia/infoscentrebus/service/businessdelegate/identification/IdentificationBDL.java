/*
 * Declares the calls that identify a user by register code, optionally with a nickname and a push
 * id, and that remove a push registration.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.identification;

import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;

/**
 * Methodes utilisées pour identifier l'utilisateur auprès des serveurs web
 */
public interface IdentificationBDL {
    IdentificationDto identify(String register, String nickname, String pushId);

    IdentificationDto identify(String register, String pushId);

    IdentificationDto identify(String register);

    String deleteRegId(String pushId, String register);

}
