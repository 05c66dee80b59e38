/*
 * Hosts the app's main screen and keeps its news data current. On creation it may start the
 * background synchroniser service, then shows either the identification screen or the user screen,
 * depending on a stored logout flag and on whether any user is saved. A background thread repeats
 * the RSS synchronisation while auto-sync is on. Each pass sets the shared static isSyncRun flag,
 * syncs every user, then refreshes the user fragment or the full-screen activity through their
 * static fields. The user index stored under the "userPostion" preference links these steps, and
 * showDetailNews also writes it.
 */
package eu.velnelia.infoscentrebus.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.views.TypefaceUtils;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.identification.IdentificationFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.menu.SynchroFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDiapoFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment_;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;
import eu.velnelia.infoscentrebus.service.metier.synchronizer.SynchronizerSM_;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends GenericActivity {

	static Timer timer;
	/**
	 * Static, so its getter and setter act on one value shared by every instance.
	 */
	public static int activeTab;
	/**
	 * Index of the news item to restore: set to 0 after a sync changes the count, copied from
	 * UserFragment.newsPosition on stop, or set by showDetailNews.
	 */
	public static int lastPosition;
	public static int beforeLastPosition;
	public static int userCount;
	public static int userPosition;
	public static String NICKNAME;
	public static String USER_CODE;
	public static boolean isAcceuil = true;
	/**
	 * When false, one onCreate skips starting the synchroniser service and sets this back to true.
	 */
	public static boolean startSynchroService = true;
	public static boolean firstLaunch;
	static TimerTask hourlyTask;
	private Thread looper;
	private Thread looperUpgrade;
	public static boolean isActive;
	public static boolean isSyncRun;
	/**
	 * Set while a synchronisation pass runs so the loop and checkSynchro skip new passes; the
	 * refresh methods and the catch blocks clear it.
	 */
	public Handler synchroHandler;
	public Runnable synchroHandlerTask ;


	/**
	 * Set in onCreate; getInstance returns null before that, and the loop passes it to
	 * isNetworkAvailable.
	 */
	private static MainActivity instance;

	public static String REG_ID;

	private List<UserDto> allUsers;
	/**
	 * One minute in milliseconds: the loop multiplies the chosen delay by it, and getRssOnLine
	 * waits this long between retries.
	 */
	private static final int LOOP_INTERVALL = 60000;
	public static boolean SYNCHRO_AUTO_ACTIVATED = true;
	/**
	 * Index into SynchroFragment.delaysList, not a number of minutes itself.
	 */
	public static int SYNCHRO_INTERVALL = 1;


	private String codeUnique;

	private String color;

	private UserDto mainUserDto;

	private boolean stopped;

	/**
	 * While true, the auto-sync loop skips its passes and a back press restores the header.
	 */
	private boolean isFromCompteManage = false;
	public static boolean NO_START_ACTION;


	protected DateFormatterSA dateFormatterSA;
	protected PreferencesSA preferencesSA;
	protected NotificationSA notificationSA;
	protected AdministrerUserSA administrerUserSA;
	protected AdministrerRssSA administrerRssSA;
	protected SynchronisationSA synchronisationSA;
	protected ImageDownloaderSA imageDownloaderSA;

	/**
	 * Retourne une instance de la classe MainActivity.
	 * 
	 * @return L'instance de l'activité en cours.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Starts the service only when the flag is set; otherwise re-arms the flag so the next
		// creation starts it again.
		if (startSynchroService) {
			startService(new Intent(this, SynchronizerSM_.class));
		}else {
			startSynchroService = true;
		}
			// startAction must run after instance is set, because the screens and the loop it
			// leads to reach the activity through getInstance.
			instance = this;
			stopped = false;
			NO_START_ACTION = false;
			startAction();

	}

	@Override
	public void onStart() {
		super.onStart();
		isSyncRun = false;
		isActive = true;

		if (stopped) {
			stopped = false;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Picks the first screen: the identification screen when logout is active, the user screen
	 * with that user's font when users exist, otherwise the identification screen with the default
	 * Calibri font.
	 */
	public void startAction() {
		checkContactPermission();
		checkWritePermission();

		allUsers = new ArrayList<UserDto>();

		allUsers = administrerUserSA.findAllUsers();
		if (preferencesSA.getBool("logoutActivated")) {
			replaceFragment(R.id.mainContainer, new IdentificationFragment_(), false, false);
		} else if (allUsers != null && allUsers.size() > 0) {

			// Uses the stored "userPostion" index, which must be below the user count or get
			// throws.
			setApplicationFont(allUsers.get(preferencesSA.getInt("userPostion")));
			firstLaunch = true;
			replaceFragment(R.id.mainContainer, new UserFragment_(), false, false);

		} else {
			TypefaceUtils.overrideFont(this, "SERIF", "Calibri", "");

			replaceFragment(R.id.mainContainer, new IdentificationFragment_(), false, false);
		}

	}

	protected void afterviews() {
		checkPermission();
		stopped = true;

		Widget.update(this);
	}

	/**
	 * Restarts the loop when auto-sync is on; otherwise interrupts any running loop and clears the
	 * sync flag.
	 */
	public void waitForNextLoop() {
		if (SYNCHRO_AUTO_ACTIVATED) {
			synchroLoopTimer();
		} else {
			if (looper != null) {
				isSyncRun = false;
				looper.interrupt();
			}
		}
	}

	public void synchroLoopTimer() {
		// Interrupting the earlier loop makes its next Thread.sleep throw, which ends that
		// thread's while loop.
		if (looper != null) {
			isSyncRun = false;
			looper.interrupt();
		}
		looper = new Thread() {
			@Override
			public void run() {
				try {
					// Rechecked after each sleep, so turning auto-sync off stops the loop within
					// one delay period.
					while (SYNCHRO_AUTO_ACTIVATED) {
						if (MainActivity.isNetworkAvailable(instance) && !isSyncRun && !preferencesSA.getBool("logoutActivated")
								&& !isFromCompteManage) {
							checkSynchro();
						}

						// The delay entry times one minute; for example, an entry of 5 gives 5 ×
						// 60000 = 300000 ms between passes.
						Thread.sleep(SynchroFragment.delaysList[SYNCHRO_INTERVALL] * LOOP_INTERVALL);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		looper.start();

	}

	protected void checkSynchro() {

		if (SYNCHRO_AUTO_ACTIVATED && !isSyncRun) {
			synchronizeInBackground();
		}
	}

	public void updateSynchronisationSA() {

		try {
			// Interrupting only asks the earlier update thread to stop; it runs until
			// updateUsersInfo returns unless that call reacts to interrupts.
			if (looperUpgrade != null) {
				looperUpgrade.interrupt();
			}
			looperUpgrade = new Thread() {
				@Override
				public void run() {
					synchronisationSA.updateUsersInfo();
				}
			};
			looperUpgrade.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Records the current user's news count and code before syncing, so refreshScreen can tell
	 * whether that user's list changed.
	 */
	protected void synchronizeInBackground() {

		int newsCount = 0;
		String userCode = "";
		try {
			isSyncRun = true;
			allUsers = new ArrayList<UserDto>();

			allUsers = administrerUserSA.findAllUsers();
			// This local hides the static userPosition field; only refreshScreen writes the static
			// one.
			int userPosition = preferencesSA.getInt("userPostion");
			int index = 0;
			for (UserDto userDto : allUsers) {
				if (index == userPosition) {
					newsCount = userDto.getRss().size();
					userCode = userDto.getUserCode();

				}
				// Network state is checked per user, so a drop mid-loop skips the remaining users
				// without stopping the pass.
				if (isNetworkAvailable(instance)) {
					synchronisationSA.synchronizeRss(userDto, false);
				}
				index++;
			}
			preferencesSA.putString(
					"synchroLastDate",
					(dateFormatterSA.getFullDateFormatter().format(new Date())));
			// Runs on the loop thread, and refreshScreen clears isSyncRun; if an exception skips
			// this call, the catch clears it instead.
			refreshScreen(newsCount, userCode);
		} catch (Exception e) {
			isSyncRun = false;
		}
	}

	public void refreshScreen(int newsCount, String userCode) {
		isSyncRun = false;
		List<UserDto> allUsers = new ArrayList<UserDto>();
		allUsers = administrerUserSA.findAllUsers();
		userPosition = preferencesSA.getInt("userPostion");

		// Republishes the stored user into UserFragment's static fields before choosing between
		// the full-screen and normal refresh.
		if (allUsers.size() > 0) {
			UserFragment.currentUser = allUsers.get(userPosition);
			UserFragment.currentPosition = userPosition;
			try {

				if (UserFragment.currentUser != null) {
					if (FullScreenActivity.isActive) {
						refreshFullScreen(UserFragment.currentUser.getRss());
					} else {

						// Reloads the list only for the same user, outside detail view and while
						// the fragment is not loading; a pass that captured no user code leaves
						// userCode empty, so nothing reloads.
						if (!GenericFragment.isDetail && userCode.equalsIgnoreCase(UserFragment.currentUser.getUserCode())
								&& !UserFragment.isLoading && UserFragment.currentUser.getRss() != null) {
							// For example, 10 items before the sync and 12 after resets the
							// position to 0; an unchanged count keeps the fragment's current
							// newsPosition.
							if (newsCount != UserFragment.currentUser.getRss().size()) {
								if(UserFragment.currentUser.getRss().size()>0)
									lastPosition = 0;
							} else {
								lastPosition = UserFragment.newsPosition;
							}

							UserFragment.instance.loadUserData();

						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				isSyncRun = false;
			}

		}

	}

	/**
	 * Refills the existing list in place when there is one, so anything already holding
	 * FullScreenActivity.rssDtos sees the new items; isSyncRun is cleared on every path.
	 */
	void refreshFullScreen(List<RssDto> rssDtos) {

		try {

			if (FullScreenActivity.rssDtos != null) {
				FullScreenActivity.rssDtos.clear();
				FullScreenActivity.rssDtos.addAll(rssDtos);
			} else {
				FullScreenActivity.rssDtos = new ArrayList<RssDto>();
				FullScreenActivity.rssDtos.addAll(rssDtos);
			}
			FullScreenActivity.setUser(UserFragment.currentUser);
			FullScreenActivity.setColor(UserFragment.currentUser.getMenuColor());
			// fillPager runs only when the current activity casts to FullScreenActivity; otherwise
			// getFullActivity returns null.
			if(getFullActivity() != null)getFullActivity().fillPager();
		}catch (Exception e){
			isSyncRun = false;

		}
		isSyncRun = false;
	}

	/**
	 * Waits one second, then rebuilds the full-screen list from the stored user, as
	 * refreshFullScreen does, but without clearing the sync flag on success.
	 */
	public void refreshfullScreenAtTime() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<UserDto> allUsers = new ArrayList<UserDto>();
		allUsers = administrerUserSA.findAllUsers();

		if (allUsers.size() > 0) {
			userPosition = preferencesSA.getInt("userPostion");
			UserFragment.currentUser = allUsers.get(userPosition);
			UserFragment.currentPosition = userPosition;
			try {

				if (UserFragment.currentUser != null) {
					if (FullScreenActivity.rssDtos != null)
						FullScreenActivity.rssDtos.clear();
					else
						FullScreenActivity.rssDtos = new ArrayList<RssDto>();

					FullScreenActivity.setUser(UserFragment.currentUser);
					FullScreenActivity.setColor(UserFragment.currentUser.getMenuColor());
					FullScreenActivity.rssDtos.addAll(UserFragment.currentUser.getRss());
					if(getFullActivity() != null)getFullActivity().fillPager();

				}
			} catch (Exception e) {
				isSyncRun = false;
			}

		}

	}

	/**
	 * Builds the user's zipFiles folder path and overrides the SERIF face only when the chosen
	 * font file exists there.
	 */
	public void setApplicationFont(UserDto userDto) {

		String userFilePath = Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/" + userDto.getUserCode() + "/"
				+ "zipFiles" + "/";
		if (userDto.getFontFilesList() != null) {
			String font = getTheFont(userDto.getFont(), userDto.listOfFont());
			Log.i("FONT", "FILE : " + font);
			if (font != null && new File(userFilePath + font).exists()) {
				TypefaceUtils.overrideFont(this, "SERIF", font, userFilePath + font);
			}
		}
	}

	/**
	 * Matches the font name plus ".TTF" or ".OTF", ignoring case; for example, "Arial" against
	 * ["a.otf", "ARIAL.TTF"] returns "ARIAL.TTF".
	 */
	public String getTheFont(String fontName, List<String> listFont) {
		for (String fontFile : listFont) {
			if (fontFile.equalsIgnoreCase(fontName + ".TTF"))
				return fontFile;
			else if (fontFile.equalsIgnoreCase(fontName + ".OTF"))
				return fontFile;
		}
		// With no match it falls back to the first entry, so the list needs at least one element.
		return listFont.get(0);
	}

	@Override
	protected void onDestroy() {
		// The sync loop belongs to this activity and ends with it.
		if (looper != null) {
			looper.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		isActive = false;
		// Marks the activity stopped and, outside detail view, saves the fragment's news position
		// so refreshScreen and the user screen can restore it.
		stopped = true;

		if (!GenericFragment.isDetail)
			lastPosition = UserFragment.newsPosition;
	}

	/**
	 * Opens one news item: it finds the user by code, then the item by online id, and only then
	 * moves the stored user position to that user and opens the slideshow at that index.
	 */
	public void showDetailNews(UserDto userDto, RssDto rssDto, boolean isAnim) {
		if (preferencesSA.getBool("logoutActivated")) {
			TypefaceUtils.overrideFont(this, "SERIF", "Calibri", "");
			replaceFragment(R.id.mainContainer, new IdentificationFragment_(), false, false);
			return;
		}
		List<UserDto> allUsers = administrerUserSA.findAllUsers();
		UserDto existUser = null;
		Boolean exist = false;
		int position = 0;
		int posUser = 0;
		// position counts users here and is reused below to count news items, giving the
		// slideshow's start index.
		for (UserDto loopUser : allUsers) {
			if(loopUser.getUserCode().equals(userDto.getUserCode())){
				existUser = loopUser;
				posUser = position;
				break;
			}
			position ++;
		}

		if(existUser!=null){
			position = 0;
			for(RssDto rss : existUser.getRss()){
				if(rssDto.getOnlineId() == rss.getOnlineId()){
					exist = true;

					// Keeps the previous index before storing the matched item's index.
					beforeLastPosition = lastPosition;
					lastPosition = position;
					// Swaps in the stored copy, so the read flag is set on the database's version
					// of the item.
					rssDto = rss;
					break;
				}
				position++;
			}
			setUserPath();
		}else{
			// An unknown user code leaves the screen unchanged.
			return;
		}
		// A news item missing from the stored list gets a one-button popup whose button only
		// dismisses it.
		if (!exist) {
			try {
				Widget.update(this);
				final SinglePopup popup = new SinglePopup(getCurrentActivity());
				popup.show();
				popup.getMessageTxt().setText(getString(R.string.news_supprimee));
				popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
			} catch (Exception e) {
				Log.w("NewsReader", e.getLocalizedMessage());
			}
			return;
		}
		try {
			userPosition = posUser;
			UserFragment.currentUser = existUser;
			UserFragment.currentPosition = posUser;
			// Persisting the index means later syncs and refreshes use this user as the current
			// one.
			preferencesSA.putInt("userPostion", posUser);
			setUserPath();
			rssDto.setRead(true);
			administrerRssSA.update(rssDto);
		
			Widget.update(this);
			NewsDiapoFragment_ newsFragment = new NewsDiapoFragment_();
			newsFragment.setUser(userDto);
			newsFragment.setRssDtos(UserFragment.currentUser.getRss());
			newsFragment.setColor(UserFragment.currentUser.getMenuColor());
			newsFragment.setCurrentPosition(position);
			replaceFragment(R.id.mainContainer, newsFragment, isAnim, true);
		} catch (Exception e) {
			Log.w("NewsReader", e.getLocalizedMessage());
		}

	}

	// Retries the synchronisation, one loop interval apart, until it reports success (0)
	public void getRssOnLine(UserDto user) {
		try {
			int sync = synchronisationSA.synchronizeRss(user, false);

			// Blocks the calling thread, sleeping a full minute before each retry.
			while (sync != 0) {
				Thread.sleep(LOOP_INTERVALL);
				sync = synchronisationSA.synchronizeRss(user, false);
			}
			refreshfullScreenAtTime();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stored user when none is current, then derives the file path; with no user the
	 * code part is empty.
	 */
	public void setUserPath() {

		if (UserFragment.currentUser == null) {
			userPosition = preferencesSA.getInt("userPostion");
			List<UserDto> allUsers = new ArrayList<UserDto>();
			allUsers = administrerUserSA.findAllUsers();
			if (allUsers.size() > 0) {
				UserFragment.currentUser = allUsers.get(userPosition);
			}
		}

		String userCode = UserFragment.currentUser != null ? UserFragment.currentUser.getUserCode() : "";

		// On a device whose data directory is "/data", user "U1" gives
		// "/data/data/<package>/U1/zipFiles/".
		UserFragment.userFilePath = Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/" + userCode + "/" + "zipFiles"
				+ "/";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return (activeNetwork != null && activeNetwork.isConnected());
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, picks the menu button icon from the user's folder to
		// match the new state.
		super.onBackPressed();
		ImageView img = (ImageView) findViewById(R.id.menuBtn);
		// Coming back from account management shows the back icon, restores the header and ends
		// that mode so auto-sync can run again.
		if (isFromCompteManage) {
			imageDownloaderSA.getLocalImage(UserFragment.userFilePath + "bt_back.png", img);
			try {
				 findViewById(R.id.layoutTxtHeader).setVisibility(View.VISIBLE);
				isFromCompteManage = false;
			} catch (Exception e) {
			}
		} else if (!GenericFragment.isDetail) {
			imageDownloaderSA.getLocalImage(UserFragment.userFilePath + "bt_menu.png", img);
		} else {
			imageDownloaderSA.getLocalImage(UserFragment.userFilePath + "bt_back.png", img);
		}
	}

	public String getCodeUnique() {
		return codeUnique;
	}

	public void setCodeUnique(String codeUnique) {
		this.codeUnique = codeUnique;
	}

	public String getColor() {
		// Prefixes a hash, so a stored "FF0000" returns "#FF0000".
		return "#" + this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getActiveTab() {
		return activeTab;
	}

	public void setActiveTab(int activeTab) {
		this.activeTab = activeTab;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public void setMainUserDto(UserDto mainUserDto) {
		this.mainUserDto = mainUserDto;
	}

	public static int getUserPosition() {
		return userPosition;
	}

	public static void setUserPosition(int userPosition) {
		MainActivity.userPosition = userPosition;
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isSyncRun() {
		return isSyncRun;
	}

	public static void setIsSyncRun(boolean syncRun) {
		isSyncRun = syncRun;
	}

	public boolean isFromCompteManage() {
		return isFromCompteManage;
	}

	public void setFromCompteManage(boolean isFromCompteManage) {
		this.isFromCompteManage = isFromCompteManage;
	}
	/**
	 * Returns the current activity cast to FullScreenActivity; if it is another activity type, the
	 * failed cast is caught and null is returned.
	 */
	FullScreenActivity getFullActivity(){
		try{
			if(GenericActivity.getCurrentActivity() != null)
				return (FullScreenActivity)GenericActivity.getCurrentActivity();
		}catch (Exception e){
			e.printStackTrace();
		}

 		return null;
	}

}
