/*
 * Forwards every identification call to the delegate that IdentificationSAImpl_.init_ sets, and
 * returns the delegate's result unchanged.
 */
package eu.velnelia.infoscentrebus.service.applicatif.identification;

import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.identification.IdentificationBDL;

// ##
// ######## service applicatif ####
// ##
public class IdentificationSAImpl implements IdentificationSA {

	protected IdentificationBDL identificationBDL;

	@Override
	public IdentificationDto identify(String logon) {
		return identificationBDL.identify(logon);
	}

	@Override
	public IdentificationDto identify(String logon, String pushId) {
		return identificationBDL.identify(logon, pushId);
	}

	@Override
	public IdentificationDto identify(String logon, String nickName, String regId) {
		return identificationBDL.identify(logon, nickName, regId);
	}

	/**
	 * The identify methods let delegate exceptions propagate, but this one turns any exception
	 * into null. Callers therefore can't tell a failure from a null reply.
	 */
	@Override
	public String deleteRegId(String regId, String userCode) {
		try {
			return identificationBDL.deleteRegId(regId, userCode);
		} catch (Exception e) {
			return null;
		}
	}

}
