package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.user;

import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import java.util.List;

/**
 * Factory pour l'user
 */
public interface UserFactory {

	/**
	 * Construit un user à partir d'une dto
	 * @param userDto l'userDto
	 * @return nouvel user complet
	 */
	public User getInstance(UserDto userDto);
	
	/**
	 * Construit une liste d'user à partir d'une liste de dto
	 * @param users 
	 * @return liste d'user
	 */
	public List<User> getInstances(List<UserDto> users);
}
