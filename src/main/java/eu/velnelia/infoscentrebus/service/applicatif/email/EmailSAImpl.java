package eu.velnelia.infoscentrebus.service.applicatif.email;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.email.EmailBDL;

// ##
// ######## service applicatif ####
// ##
public class EmailSAImpl implements EmailSA {

    /**
     * Assigned in the generated subclass's init_. If this class is built directly, the field is
     * null and every call throws.
     */
    protected EmailBDL emailBDL;

    @Override
    public String sendEmail(String email, String nom, String prenom, String phone, String message, String siteWebRef) {

        // Exceptions from the delegate are not caught here.
        return emailBDL.sendEmail(email, nom, prenom, phone, message, siteWebRef);
    }

    @Override
    public EmailResponseDto sendEmail(EmailDto emailDto) {
        return emailBDL.sendEmail(emailDto);
    }

}
