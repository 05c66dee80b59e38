package eu.velnelia.infoscentrebus.service.applicatif.identification;

import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;

public interface IdentificationSA {

    IdentificationDto identify (String logon);

    IdentificationDto identify (String logon, String password);

    IdentificationDto identify (String logon, String password, String regId);

    /**
     * The implementation returns null instead of throwing when the delegate fails.
     */
    String deleteRegId (String logon, String regId);

}
