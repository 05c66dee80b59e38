/*
 * Declares two ways to send an email: from separate fields that include an attachment URL and
 * name, or from an EmailDto that returns a response DTO.
 */
package eu.velnelia.infoscentrebus.service.applicatif.email;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;

public interface EmailSA {

    String sendEmail(String destination, String sender, String subject, String message, String attachementUrl, String attachmentName);

    EmailResponseDto sendEmail(EmailDto emailDto);

}
