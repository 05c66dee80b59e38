/*
 * Declares user storage operations: list all users, insert, update (the whole record or only the
 * font list), delete one, and delete all, with users passed as UserDto objects.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.user;

import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import java.util.List;

public interface AdministrerUserSA {
	List<UserDto> findAllUsers();
	
	void insertUser(UserDto userDto);
	
	void deleteUser(UserDto userDto);
	
	void deleteAllUsers();
	
	void updateUser(UserDto userDto);
	void updateUserFontList(UserDto userDto,String fontlist);
}
