/*
 * Declares conversions into UserDto, either from a stored User with its feed items or from a
 * ParamsDto settings object paired with a user code, singly or as a list.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.user;

import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.ParamsDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import java.util.List;

/**
 * Factory de convertion des domainObjects en DTO
 */
public interface UserDtoFactory {

    UserDto getInstance(User user);

    UserDto getInstance(ParamsDto paramsDto, String ownerCode);

    List<UserDto> getInstances(List<User> userList);

}
