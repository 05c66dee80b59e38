/*
 * Declares the RSS item storage operations: update, single and batch insert, delete of one item or
 * of a whole user's items, and delete of everything. Overloads taking a UserDto declare
 * exceptions; those taking a User do not.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.rss;

import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;

import java.util.List;

public interface AdministrerRssSA {
	void update(RssDto rssdto);

	void insert(RssDto rssdto);
	void insert(RssDto rssdto,UserDto userdto) throws Exception;
	void insert(RssDto rssdto, User user);

	void insertAll(List<RssDto> rssdto, User user);
	void insertAll(List<RssDto> rssdto, UserDto userDto, boolean manage) throws Exception;

	void delete(RssDto rssdto,UserDto userdto) throws Exception;
	void delete(RssDto rssdto, User user);

	void deleteAll();
	void deleteUserData(UserDto user);
}
