/*
 * Passes each send request unchanged to the email business delegate and returns its result as is.
 * This layer performs no checks and handles no errors.
 */
package eu.velnelia.infoscentrebus.service.applicatif.email;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.email.EmailBDL;

// ##
// ######## service applicatif ####
// ##
public class EmailSAImpl implements EmailSA {

    /**
     * Set by EmailSAImpl_.init_ before the instance is handed out; both methods dereference it.
     */
    protected EmailBDL emailBDL;

    @Override
    public String sendEmail(String destination, String sender, String subject, String message, String attachementUrl, String attachmentName) {

        return emailBDL.sendEmail(destination, sender, subject, message, attachementUrl, attachmentName);
    }

    @Override
    public EmailResponseDto sendEmail(EmailDto emailDto) {
        return emailBDL.sendEmail(emailDto);
    }

}
