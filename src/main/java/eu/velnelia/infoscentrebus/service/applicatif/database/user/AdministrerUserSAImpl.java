/*
 * Manages stored users. It inserts or refreshes a user record from a UserDto and copies its
 * settings and styling fields onto the stored record. It also lists all users and deletes users
 * together with their per-user folder under the app's data directory. Single users are looked up
 * by user code through the repository. Failures in update and single-user delete are caught and
 * printed rather than passed on.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.user;

import android.content.Context;
import android.os.Environment;

import eu.velnelia.infoscentrebus.contrainte.domainobject.factory.user.UserFactory;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactory;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.repository.UserRepository;

import java.io.File;
import java.util.List;

public class AdministrerUserSAImpl implements AdministrerUserSA {

	protected UserFactory userFactory;

	protected UserDtoFactory userDtoFactory;

	protected UserRepository userRepository;
	
	protected Context context;

	/**
	 * An existing user keeps its stored sync switch, sync interval and slide duration; these are
	 * copied onto the DTO before the full update. A new user, or one whose lookup throws, is
	 * inserted with sync on, interval 1 and slide duration 5.
	 */
	@Override
	public void insertUser(UserDto userDto) {
		try{
		User user=userRepository.getUser(userDto.getUserCode());
		if(user!=null){
			userDto.setSyncAutoActivated(user.isSyncAutoActivated());
			userDto.setSyncIntervall(user.getSyncIntervall());
			userDto.setSlideDuration(user.getSlideDuration());
			updateUser(userDto);
		}else{
			userDto.setSyncAutoActivated(true);
			userDto.setSyncIntervall(1);
			userDto.setSlideDuration(5);
			userRepository.insert(userFactory.getInstance(userDto));
		}
		}catch(Exception ex){
			userDto.setSyncAutoActivated(true);
			userDto.setSyncIntervall(1);
			userDto.setSlideDuration(5);
			userRepository.insert(userFactory.getInstance(userDto));
		}
	}

	@Override
	public List<UserDto> findAllUsers() {
		try {
			// Waits half a second on the calling thread before reading; an interrupt makes the
			// method return null instead of a list.
			Thread.sleep(500L);
			return userDtoFactory.getInstances(userRepository.findAll());
		} catch (InterruptedException e) {
			return null;
		}
	}
	
	@Override
	public void deleteUser(UserDto userDto) {
		try{
			User user=userRepository.getUser(userDto.getUserCode());
			userRepository.delete(user.getId());
			// Builds the user's folder path from the data directory, the package name and the user
			// code; e.g. user code "abc" gives <data dir>/data/<package>/abc/.
			String pathDirectory=Environment.getDataDirectory().getPath()+"/data/"+context.getPackageName()+"/"+userDto.getUserCode()+"/";
			File mydir=new File(pathDirectory);
			if(mydir.exists()){
				// The folder is removed with everything it holds.
				deleteDirectory(mydir);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void deleteAllUsers() {
		//delete Directory/file
		String pathDirectory=Environment.getDataDirectory().getPath()+"/data/"+context.getPackageName();
		File appDirectory=new File(pathDirectory);
		if(appDirectory.exists()){
		// Each stored user's folder is removed with its files; other non-empty subdirectories
		// are not removed. listFiles returns null if the path is not a readable directory, which
		// would throw below.
		for(User user:userRepository.findAll())
			deleteDirectory(new File(pathDirectory+"/"+user.getUserCode()));
		File[] tabFilesPath=appDirectory.listFiles();
		for(File elemFile:tabFilesPath)
			elemFile.delete();
		}
		
		// The user rows are cleared whether or not the app folder exists.
		userRepository.deleteAll();
	}

	/**
	 * Removes a file tree depth first, deleting children before their parent because a directory
	 * must be empty to be deleted. listFiles gives null for a plain file, which ends the
	 * recursion. Failed deletions are ignored.
	 */
	private static void deleteDirectory(File file) {
		File[] children=file.listFiles();
		if(children!=null){
			for(File child:children)
				deleteDirectory(child);
		}
		file.delete();
	}

	@Override
	public void updateUser(UserDto userDto) {
		try {
			User user=userRepository.getUser(userDto.getUserCode());
			user.setUrl(userDto.getUrl());
			user.setBackground(userDto.getBackground());
			user.setBackgroundH(userDto.getBackgroundH());
			user.setSplashScreen(userDto.getSplashScreen());
			user.setLogoHeader(userDto.getLogoHeader());
			user.setLogoMenu(userDto.getLogoMenu());
			user.setDefaultImage(userDto.getDefaultImage());
			user.setMenuBColor(userDto.getMenuBColor());
			user.setMenuColor(userDto.getMenuColor());
			user.setOngletColor(userDto.getOngletColor());
			user.setTextColor1(userDto.getTextColor1());
			user.setTextColor2(userDto.getTextColor2());
			user.setTextColor3(userDto.getTextColor3());
			user.setLinkColor(userDto.getLinkColor());
			user.setTextColor1Read(userDto.getTextColor1Read());
			user.setTextColor2Read(userDto.getTextColor2Read());
			user.setTextColor3Read(userDto.getTextColor3Read());
			user.setTraitColor(userDto.getTraitColor());
			user.setHeaderBColor(userDto.getHeaderBColor());
			user.setHeaderColor(userDto.getHeaderColor());
			user.setFooterBColor(userDto.getFooterBColor());
			user.setFooterColor(userDto.getFooterColor());
			user.setPageBackground(userDto.getPageBackground());
			user.setPageBackgroundfields(userDto.getPageBackgroundfields());
			user.setPageHeader(userDto.getPageHeader());
			user.setPageTitle(userDto.getPageTitle());
			user.setPageContent(userDto.getPageContent());
			user.setFont(userDto.getFont());
			user.setFontFiles(userDto.getFontFiles());
			user.setFontFilesList(userDto.getFontFilesList());
			user.setIconsFiles(userDto.getIconsFiles());
			user.setRequireModeration(userDto.getRequireModeration());
			user.setManageOwnerNickname(userDto.getManageOwnerNickname());
			user.setManageOwnerEmail(userDto.getManageOwnerEmail());
			user.setReportingEmails(userDto.getReportingEmails());
			user.setCategories(userDto.getCategories());
			user.setStartDate(userDto.getStartDate());
			user.setAdmin(userDto.isAdmin());
			user.setCanDeleteNews(userDto.canDeleteNews());
			user.setFullscreen(userDto.isFullscreen());
			user.setScreenMode(userDto.isScreenMode());
			user.setSlideDuration(userDto.getSlideDuration());
			user.setSyncAutoActivated(userDto.isSyncAutoActivated());
			user.setSyncIntervall(userDto.getSyncIntervall());
			user.setRegId(userDto.getRegId());
			user.setNickName(userDto.getNickName());
			userRepository.update(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateUserFontList(UserDto userDto, String fontlist) {
		try {
			User user=userRepository.getUser(userDto.getUserCode());
			user.setFontFilesList(fontlist);
			userRepository.update(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
