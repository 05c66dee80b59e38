/*
 * Declares two ways to send an email through the web service: from separate fields, returning a
 * String, or from an EmailDto, returning an EmailResponseDto.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.email;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;

/**
 * Methodes utilisées pour envoyer un mail
 */
public interface EmailBDL {
    String sendEmail(String destination, String sender, String subject, String message, String attachementUrl, String attachmentName);

    EmailResponseDto sendEmail(EmailDto emailDto);
}
