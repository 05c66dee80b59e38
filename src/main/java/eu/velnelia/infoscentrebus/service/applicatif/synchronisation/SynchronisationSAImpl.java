/*
 * Registers a user code with the identification service and keeps that user's skin, fonts, icons
 * and RSS items on the device. getUserInfo identifies the code, builds a UserDto from the returned
 * params, fetches the icon and font zips, downloads skin images into the per-user folder, inserts
 * the user and then runs synchronizeRss with firstCreation true; if that fails, it removes the
 * user again. synchronizeRss fetches the feed, filters the items through filterTheRss and saves
 * them, or deletes the user's stored items when the start date does not allow syncing.
 * updateUsersInfo repeats the identification, zip and image steps for every stored user and
 * updates each one. afterInject must run first, since every file path is built on environmentPath.
 */
package eu.velnelia.infoscentrebus.service.applicatif.synchronisation;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactory;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactory;
import eu.velnelia.infoscentrebus.donnee.domainobject.Rss;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;
import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.repository.RssRepository;
import eu.velnelia.infoscentrebus.repository.UserRepository;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSA;
import eu.velnelia.infoscentrebus.service.applicatif.zip.ZipSAImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SynchronisationSAImpl implements SynchronisationSA {

    //local:
    protected Context context;
    /**
     * Collaborators are assigned from outside this class and none is created here, so all must be
     * in place before any public method runs.
     */
    protected RssDtoFactory rssDtoFactory;
    protected IdentificationSA identificationSA;
    protected PreferencesSA preferencesSA;
    protected ImageDownloaderSA imageDownloaderSA;
    protected AdministrerRssSA administrerRssSA;
    protected AdministrerUserSA administrerUserSA;
    protected RssSA rssSA;
    protected DateConverterSA dateConverterSA;
    protected DateFormatterSA dateFormatterSA;
    protected UserRepository userRepository;
    protected RssRepository rssRepository;
    protected UserDtoFactory userDtoFactory;
    protected ZipSAImpl zipSA;

    /**
     * Holds the last non-null identification result from getUserInfo and is overwritten on each
     * such call.
     */
    private IdentificationDto identify;

    /**
     * Base folder for all per-user files; it stays null until afterInject runs.
     */
    private String environmentPath;

    //Synchro results
    public static final int SYNCHRO_SUCCESS=0;
    /**
     * Every non-zero code is a failure, and callers of downloadUserImages stop on any result above
     * 0.
     */
    public static final int SYNCHRO_IDENTIFICATION_FAILED=1;
    public static final int SYNCHRO_CONNECTION_PROBLEM=2;
    public static final int SYNCHRO_GETTING_RSS_FAILED=3;
    public static final int SYNCHRO_GETTING_IMAGE_FAILED=4;
    public static final int SYNCHRO_IDENTIFICATION_SSL_FAILED=5;

    //Files
    public static final int FONT_FILE=0;
    public static final int ICON_FILE=1;



    protected void afterInject() {
        // Joins the data directory, "/data/" and the package name; with a data directory of /data
        // and package p, this gives /data/data/p.
        this.environmentPath = Environment.getDataDirectory().getPath() + "/data/"+context.getPackageName();
    }

    //GET CLIENT USER DTO

    /**
     * Identification auprès d'un Fluider et récupération du userDto avec vérification des images et des logos.
     * @param userCode id de l"utilisateur sur le fluider
     * @return codes de résultats possibles :<br/>
     *
     * <b>0</b> -> success
     * <b>1</b> -> échec de l'identification
     * <b>2</b> -> échec de connexion
     * <b>3</b> -> échec de récupération des rss
     * <b>4</b> -> échec de récupération des images
     * <b>5</b> -> échec de l'identification SSL
     *

     */
    @Override
    public int getUserInfo(String userCode,String nickName,String regId) {
        // Checked before any network call, so a null code, or one such as ../other that resolves
        // outside environmentPath, is refused with code 1.
        if (!isInsideEnvironment(userCode)) {
            return SYNCHRO_IDENTIFICATION_FAILED;
        }
        // A null result is treated as a connection failure below, while a non-null result whose
        // identification flag is false ends at the final return of code 1.
        IdentificationDto iDto = identificationSA.identify(userCode, nickName,regId);
        if(iDto!=null) {
            identify = iDto;
            UserDto tmpUser = userDtoFactory.getInstance(iDto.getParams(), userCode);
            // Icons are required when the user has an icon zip: a null from getZipFile aborts
            // before any folder, image or database work.
            if(tmpUser.getIconsFiles()!=null)
            {
                String getIcons=getZipFile(userCode, tmpUser.getIconsFiles());
                if(getIcons==null)
                    return SYNCHRO_IDENTIFICATION_FAILED;
            }

            // Fonts are optional: a null or blank result leaves the font list unset, and
            // processing continues.
            if (tmpUser.getFontFiles() != null) {
                String files = getZipFile(userCode, tmpUser.getFontFiles());
                if(files!=null) {
                    if (files.trim().length() > 0) {
                        tmpUser.setFontFilesList(files);
                    }
                }
            }
            if (iDto.isIdentification()) {
                // Per-user folder, for example environmentPath + "/u1/" for code u1;
                // downloadUserImages writes into it, so it is created first.
                String path = this.environmentPath + "/" + userCode + "/";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // Rewrites each image field of tmpUser to its local path; code 4 returns before
                // the user is stored.
                int theResult = downloadUserImages(path, tmpUser);
                if (theResult > 0) {
                    return theResult;
                }

                // Copied onto tmpUser before insertion, so the stored row carries them.
                tmpUser.setRegId(regId);
                tmpUser.setNickName(nickName);

                // The user row is inserted before synchronizeRss, which passes the user to
                // insertAll or looks it up by code. A failed first sync deletes the row again, so
                // no half-registered user remains.
                this.administrerUserSA.insertUser(tmpUser);
                theResult = this.synchronizeRss(tmpUser, true);

                if (theResult != SYNCHRO_SUCCESS) {
                    administrerUserSA.deleteUser(tmpUser);
                }

                // The update date is stored whatever theResult is, including after the user was
                // deleted.
                preferencesSA.putString(PreferencesSA.USER_UPDATE_LAST_DATE, dateFormatterSA.getFullDateFormatter().format(new Date()));
                return theResult;
            }
        }
        else {
            //Avant l'api 23
            if(Build.VERSION.SDK_INT < 23)
                return SYNCHRO_IDENTIFICATION_SSL_FAILED;
            else
                return SYNCHRO_CONNECTION_PROBLEM;
        }
        // Reached only when identification answered but its flag was false.
        return SYNCHRO_IDENTIFICATION_FAILED;
    }

    /**
     * Downloads a zip from url for the user, unzips it and returns the unzip result with its last
     * character removed and then trimmed, or null on refusal or any exception. It expects the
     * download at environmentPath/<userCode>/zipFiles/<last url segment>; for a url ending in
     * /fonts/Arial.zip and code u1, that is environmentPath + "/u1/zipFiles/Arial.zip".
     */
    public String getZipFile(String userCode,String url)
    {
        String theReturnedFile="";

        if (!isInsideEnvironment(userCode)) {
            return null;
        }

        try {

            zipSA.downloadFile(userCode, url);
            String[] split = url.split("/");
            String pathWithoutZip = this.environmentPath + "/" + userCode + "/";
            String path = pathWithoutZip + "zipFiles/" + split[(split.length - 1)];
            theReturnedFile=zipSA.unzipFileFast(path,userCode);
            // A null unzip result is returned as null; an empty one makes substring(0, -1) throw,
            // and the catch turns that into null too.
            if(theReturnedFile!=null)
                theReturnedFile=theReturnedFile.substring(0,theReturnedFile.length() - 1).trim();
        }
        catch (Exception e)
        {
            // Callers treat null as failure: getUserInfo aborts on a missing icon zip, and
            // updateUsersInfo skips the user.
            theReturnedFile=null;
        }
        return theReturnedFile;
    }

    //SYNCHRONIZE
    /**
     * @param userDto  a UserDto object to synchronize
     * @return result code :
     * 0 -> ok
     * 3 -> can't get the user rss
     */
    @Override
    public int synchronizeRss(UserDto userDto, boolean firstCreation) {
        Log.i("SYNCHRO","GET USER RSS : " +userDto.getUserCode());


        // Without a start date, syncing is always allowed; with one, checkStartDateFromNow
        // decides.
        boolean syncAuthorize = true;

        if(userDto.getStartDate()!=null)
        {
            String startDate = dateConverterSA.formateDateToString(userDto.getStartDate());
            syncAuthorize  = dateConverterSA.checkStartDateFromNow(startDate);
        }


        // Get current user rss :
        if(syncAuthorize) {
                // The images folder is made first; any exception from here through insertAll
                // returns code 3.
                String path = this.environmentPath + "/" + userDto.getUserCode() + "/images/";

                try {
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    List<ItemDto> items = new ArrayList<ItemDto>();
                    // The empty list is replaced by the fetch result; a null result returns code 3
                    // without touching stored items.
                    items = rssSA.getRss(userDto.getUrl());
                    if (items != null) {
                        List<RssDto> rss = new ArrayList<RssDto>();
                        // Items become RssDto objects tagged with the user code, and the source
                        // list is cleared afterward.
                        rss = rssDtoFactory.getInstances(items, userDto.getUserCode());
                        List<RssDto> dataToSync = new ArrayList<RssDto>();
                        items.clear();
                        // A null from the factory leaves dataToSync empty, while an empty list
                        // makes filterTheRss return null; either value is passed to insertAll as
                        // is.
                        if (rss != null) {
                            dataToSync = filterTheRss(rss, path, userDto);
                        }


                        // Save all rss:
                        administrerRssSA.insertAll(dataToSync, userDto, firstCreation);
                    } else {
                        return SYNCHRO_GETTING_RSS_FAILED;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return SYNCHRO_GETTING_RSS_FAILED;
                }
        }
        else
        {
            try {
                // When syncing is not allowed, every stored item of the user with a non-null id is
                // deleted.
                User toSync = userRepository.getUser(userDto.getUserCode());
                if (toSync.getRss() != null) {
                    if (toSync.getRss().size() > 0) {
                        for (Rss rss : toSync.getRss()) {
                            if (rss.getId() != null)
                                rssRepository.delete(rss.getId());
                        }
                    }
                }


            }
            catch (Exception e)
            {
                // Any exception during the deletion still reports success, but the last sync date
                // below is not written.
                return SYNCHRO_SUCCESS;
            }
        }
        // Written after a successful save or a completed deletion.
        preferencesSA.putString(PreferencesSA.SYNCHRO_LAST_DATE, dateFormatterSA.getFullDateFormatter().format(new Date()));
        return SYNCHRO_SUCCESS;
    }

    /**
     * Keeps each item that has a non-zero onlineId and is not expired and, when the user has a
     * start date, that compareStartDate accepts against its publication date; kept items get
     * imageOnServer set to their image URL. Returns an empty list if every item is dropped, but
     * null for an empty input.
     */
    public List<RssDto> filterTheRss(List<RssDto> rssToFilter,String path,UserDto userDto)
    {
        List<RssDto> dataToSync = new ArrayList<RssDto>();
        if(rssToFilter.size()>0)
        {
                for (RssDto rssDto : rssToFilter) {
                    if (rssDto.getOnlineId() != 0) {
                        //Expiration date filter
                        if (rssDto.getExpirationDate() != null) {
                            // An item without an expiration date is never dropped as expired;
                            // checkExpirationDate returning false skips the item.
                            String expirationDate = dateConverterSA.formateDateToString(rssDto.getExpirationDate());
                            if (!dateConverterSA.checkExpirationDate(expirationDate)) {
                                continue;
                            }
                        }
                            //start date filter
                            if(userDto.getStartDate()!=null)
                            {
                                String startDate = dateConverterSA.formateDateToString(userDto.getStartDate());
                                // Only items that compareStartDate accepts for this user's start
                                // date are kept; with no start date, every remaining item is kept.
                                if(dateConverterSA.compareStartDate(startDate,rssDto.getPublicationDate()))
                                {
                                    if (rssDto.getImage() != null) {
                                        // The remote image URL is copied to imageOnServer, and the
                                        // image field itself is left unchanged.
                                        rssDto.setImageOnServer(rssDto.getImage());
                                        String[] split = rssDto.getImage().split("/");
                                        split[(split.length - 1)].toString();

                                    }
                                    dataToSync.add(rssDto);
                                }
                            }
                            else
                            {
                                if (rssDto.getImage() != null) {
                                    rssDto.setImageOnServer(rssDto.getImage());
                                    String[] split = rssDto.getImage().split("/");
                                    split[(split.length - 1)].toString();
                                }
                                dataToSync.add(rssDto);
                            }

                    }
                }
            return dataToSync;

        }
        else
            return null;
    }


    /**
     * Applies the same onlineId filter as filterTheRss without any date check, and returns null
     * for an empty input rather than an empty list.
     */
    public List<RssDto> deleteNewsIdZero(List<RssDto> rssToFilter)
    {
        List<RssDto> dataToSync = new ArrayList<RssDto>();
        if(rssToFilter.size()>0)
        {

            for (RssDto rssDto : rssToFilter)
            {
                if(rssDto.getOnlineId()!=0)
                    dataToSync.add(rssDto);
            }
            return dataToSync;
        }
        else
            return null;
    }

    /**
     * Keeps items with an empty expiration date and those that checkExpirationDate accepts;
     * returns null for an empty input.
     */
    public List<RssDto> deleteExpirateNews(List<RssDto> rssToFilter)
    {
        List<RssDto> dataToSync = new ArrayList<RssDto>();
        if(rssToFilter.size()>0)
        {

            for(RssDto rssDto : rssToFilter)
            {
                // The expiration date must be non-null for each item here, since isEmpty is called
                // on it directly, unlike the null check in filterTheRss.
                if(!rssDto.getExpirationDate().isEmpty())
                {
                    String expirationDate = dateConverterSA.formateDateToString(rssDto.getExpirationDate());
                    if(dateConverterSA.checkExpirationDate(expirationDate))
                    {
                        dataToSync.add(rssDto);
                    }
                }
                else
                {
                    dataToSync.add(rssDto);
                }
            }
            return dataToSync;
        }
        else
            return null;
    }

    //UPDATE USERS RSS

    @Override
    public int updateUsersInfo()
    {

            // Refreshes every stored user in order; the first identification failure (1),
            // connection problem (2) or image failure (4) returns at once and leaves later users
            // unprocessed.
            List<UserDto> allUsers = new ArrayList<UserDto>();
            allUsers = administrerUserSA.findAllUsers();
            for (UserDto user : allUsers) {

                IdentificationDto iDto = identificationSA.identify(user.getUserCode(), user.getNickName(),user.getRegId());
                if(iDto!=null) {

                    if (iDto.isIdentification()) {
                        // The DTO is rebuilt from fresh params, then local settings such as sync
                        // options, slide duration and screen modes are copied from the stored user
                        // so the update keeps them.
                        UserDto tmpUser = userDtoFactory.getInstance(iDto.getParams(), user.getUserCode());
                        tmpUser.setSyncAutoActivated(user.isSyncAutoActivated());
                        tmpUser.setSyncIntervall(user.getSyncIntervall());
                        tmpUser.setSlideDuration(user.getSlideDuration());
                        tmpUser.setFullscreen(user.isFullscreen());
                        tmpUser.setScreenMode(user.isScreenMode());
                        tmpUser.setRegId(user.getRegId());
                        tmpUser.setNickName(user.getNickName());

                        // A failed icon or font zip skips only this user: it is not updated, and
                        // the loop and the final success still go on.
                        if(tmpUser.getIconsFiles()!=null)
                        {
                            String tmp=getZipFile(user.getUserCode(), tmpUser.getIconsFiles());
                            if(tmp==null)
                                continue;
                        }


                        if(tmpUser.getFontFiles()!=null)
                        {
                            String tmp=getZipFile(user.getUserCode(), tmpUser.getFontFiles());
                            if(tmp==null)
                            {
                                continue;
                            }
                            else {
                                if (tmp.trim().length() > 0) {
                                    tmpUser.setFontFilesList(tmp);
                                }
                            }
                        }


                        // Same per-user folder that getUserInfo uses, created before the images
                        // are downloaded into it.
                        String path = this.environmentPath + "/" + user.getUserCode() + "/";
                        File f = new File(path);
                        if (!f.exists()) {
                            f.mkdirs();
                        }

                        int theResult = downloadUserImages(path,tmpUser);
                        if(theResult>0)
                            return theResult;

                        // Stored only after the zips and images succeed, with the image fields
                        // already pointing at local files.
                        this.administrerUserSA.updateUser(tmpUser);
                    } else {
                        return SYNCHRO_IDENTIFICATION_FAILED;
                    }

                }
                else
                {
                    return SYNCHRO_CONNECTION_PROBLEM;
                }
            }
            // Reached only when the loop finishes without an early return, including when there
            // are no users; skipped users still lead here.
            preferencesSA.putString(PreferencesSA.USER_UPDATE_LAST_DATE, dateFormatterSA.getFullDateFormatter().format(new Date()));

            return SYNCHRO_SUCCESS;
    }

    /**
     * Both paths are canonicalized, which resolves .. and links, and then the user folder must
     * equal the base or start with the base plus a separator. With base /b, code u1 gives /b/u1
     * and passes, ../x gives /x and fails, and ../b2 gives /b2, which a plain prefix test on /b
     * would pass but the added separator rejects. An I/O error counts as outside.
     */
    private boolean isInsideEnvironment(String userCode)
    {
        if (userCode == null) {
            return false;
        }
        try {
            File base = new File(this.environmentPath).getCanonicalFile();
            File dir = new File(base, userCode).getCanonicalFile();
            return dir.equals(base) || dir.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For each of six image fields with a non-empty URL, builds a local name from path, a prefix
     * and the URL's last segment. It downloads the file only if it is missing and then points the
     * field at the local file. Example: path environmentPath + "/u1/" and a background ending in
     * backgroundsV/a.jpg give environmentPath + "/u1/backgroundsV_a.jpg".
     */
    private int downloadUserImages(String path,UserDto userToCheck)
    {
        try {
            if (userToCheck.getBackground() != null && !userToCheck.getBackground().equalsIgnoreCase("")) {
                String split[] = userToCheck.getBackground().split("/");
                String specificResolutionImage = path + "backgroundsV_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        // Download errors are swallowed per image, so a failed download still
                        // leaves the field set to the local path, and the method returns success.
                        imageDownloaderSA.downloadImage(userToCheck.getBackground(), specificResolutionImage);
                    }
                    catch (Exception e)
                    {
                    }
                }
                userToCheck.setBackground(specificResolutionImage);
            }

            // The remaining fields follow the same steps with their own prefixes, so two fields
            // whose URLs share a last segment still get separate files.
            if (userToCheck.getBackgroundH() != null && !userToCheck.getBackgroundH().equalsIgnoreCase("")) {
                String split[] = userToCheck.getBackgroundH().split("/");
                String specificResolutionImage = path + "backgroundsH_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        imageDownloaderSA.downloadImage(userToCheck.getBackgroundH(), specificResolutionImage);
                    }
                    catch (Exception e)
                    {
                    }
                }
                userToCheck.setBackgroundH(specificResolutionImage);
            }

            if (userToCheck.getSplashScreen() != null && !userToCheck.getSplashScreen().equalsIgnoreCase("")) {
                String split[] = userToCheck.getSplashScreen().split("/");
                String specificResolutionImage = path + "splashscreens_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        imageDownloaderSA.downloadImage(userToCheck.getSplashScreen(), specificResolutionImage);
                    }
                    catch (Exception e)
                    {
                    }
                }
                userToCheck.setSplashScreen(specificResolutionImage);
            }

            if (userToCheck.getLogoHeader() != null && !userToCheck.getLogoHeader().equalsIgnoreCase("")) {
                String split[] = userToCheck.getLogoHeader().split("/");
                String specificResolutionImage = path + "headers_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        imageDownloaderSA.downloadImage(userToCheck.getLogoHeader(), specificResolutionImage);
                    }catch (Exception e)
                    {
                    }
                }
                userToCheck.setLogoHeader(specificResolutionImage);
            }

            if (userToCheck.getLogoMenu() != null && !userToCheck.getLogoMenu().equalsIgnoreCase("")) {
                String split[] = userToCheck.getLogoMenu().split("/");
                String specificResolutionImage = path + "menus_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        imageDownloaderSA.downloadImage(userToCheck.getLogoMenu(), specificResolutionImage);
                    }
                    catch (Exception e)
                    {
                    }
                }
                userToCheck.setLogoMenu(specificResolutionImage);
            }

            if (userToCheck.getDefaultImage() != null && !userToCheck.getDefaultImage().equalsIgnoreCase("")) {
                String split[] = userToCheck.getDefaultImage().split("/");
                String specificResolutionImage = path + "defaults_" + split[(split.length - 1)];
                File backgroundImage = new File(specificResolutionImage);
                if (!backgroundImage.exists()) {
                    try {
                        imageDownloaderSA.downloadImage(userToCheck.getDefaultImage(), specificResolutionImage);
                    }
                    catch (Exception e)
                    {
                    }
                }
                userToCheck.setDefaultImage(specificResolutionImage);
            }
            return SYNCHRO_SUCCESS;
        }


        catch (Exception e)
        {
            // Only exceptions outside the individual download calls reach here and give code 4.
            return SYNCHRO_GETTING_IMAGE_FAILED;
        }


    }

    /**
     * Builds a UserDto filled with fixed example feed and skin URLs, colors, font, start date and
     * flags for the given user code; it makes no network or storage call.
     */
    public UserDto tempUserDtoTest(String iduser){
        UserDto userDto=new UserDto();
        userDto.setUrl("https://www.rssreader.example/frontend/data/rssreaders/customerfeeds/feed_285.rss");
        userDto.setBackground("https://www.rssreader.example/applimobrss/skins/images/backgroundsV/_neutre.jpg");
        userDto.setBackgroundH("https://www.rssreader.example/applimobrss/skins/images/backgroundsH/_neutre.jpg");
        userDto.setSplashScreen("https://www.rssreader.example/applimobrss/skins/images/splashscreens/_neutre.jpg");
        userDto.setLogoHeader("https://www.rssreader.example/applimobrss/skins/images/headers/_neutre.png");
        userDto.setLogoMenu("https://www.rssreader.example/applimobrss/skins/images/menus/_neutre.png");
        userDto.setDefaultImage("https://www.rssreader.example/applimobrss/skins/images/defaults/_neutre.png");
        userDto.setMenuBColor("123456");
        userDto.setMenuColor("787878");
        userDto.setTextColor1("FFFFFF");
        userDto.setTextColor2("FFFFFF");
        userDto.setTextColor3("FFFFFF");
        userDto.setTextColor1Read("555555");
        userDto.setTextColor2Read("888888");
        userDto.setTextColor3Read("888888");
        userDto.setTraitColor("ffffff");
        userDto.setHeaderBColor("123456");
        userDto.setHeaderColor("FFFFFF");
        userDto.setFooterBColor("654321");
        userDto.setFooterColor("FFFFFF");
        userDto.setFont("Arial");
        userDto.setFontFiles("https://www.rssreader.example/applimobrss/skins/fonts/Arial.zip");
        userDto.setIconsFiles("https://www.rssreader.example/applimobrss/skins/icons/_neutre_default.zip");


        userDto.setStartDate("2016-01-01");
        userDto.setAdmin(false);
        userDto.setCanDeleteNews(false);
        userDto.setFullscreen(false);
        userDto.setUserCode(iduser);
        return userDto;
    }


}
