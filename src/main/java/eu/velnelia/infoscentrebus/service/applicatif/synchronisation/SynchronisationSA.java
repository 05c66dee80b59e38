package eu.velnelia.infoscentrebus.service.applicatif.synchronisation;

import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

/**
 * Methods return the SYNCHRO_* result codes of the implementation.
 */
public interface SynchronisationSA {

    //GET CLIENT USER DTO
    int getUserInfo(String userCode,String nickName,String regId);

    //SYNCHRONIZE
    int synchronizeRss(UserDto user, boolean firstCreation);

    //UPDATE USERS RSS
    public int updateUsersInfo();


}
