/*
 * Declares identification of a user by logon, optionally with a push or registration identifier
 * and nickname, and removal of a registration identifier.
 */
package eu.velnelia.infoscentrebus.service.applicatif.identification;

import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;

public interface IdentificationSA {

    IdentificationDto identify (String logon);

    IdentificationDto identify (String logon, String pushId);

    IdentificationDto identify (String logon, String nickName, String regId);

    String deleteRegId (String regId, String userCode);

}
