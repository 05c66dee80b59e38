package eu.velnelia.infoscentrebus.service.applicatif.email;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;

/**
 * Sends contact emails by passing them straight to EmailBDL.
 */
public interface EmailSA {

    String sendEmail(String email, String nom, String prenom, String phone, String message, String siteWebRef);

    EmailResponseDto sendEmail(EmailDto emailDto);

}
