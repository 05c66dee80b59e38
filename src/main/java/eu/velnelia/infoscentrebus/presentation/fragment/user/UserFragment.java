/*
 * Shows the current account's news feed and archive in one list with two tabs, styled from files
 * in that account's own directory. On resume it loads every stored user, takes the one at the
 * saved preference index, applies its design, and then runs loadUserData. loadUserData counts
 * unread items and checks whether any feed item lacks a local image. If one does, the missing
 * images are fetched before the list is shown; otherwise the list is shown at once. Much of the
 * state is static and shared with other screens: currentUser, currentPosition, isLoading, action,
 * and MainActivity fields such as lastPosition. Pull-to-refresh synchronizes, reloads the user at
 * currentPosition and repeats the same image check, while deletion goes confirmation dialog, then
 * server call, then local cleanup, then reload.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.views.ParallaxListView;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity_;
import eu.velnelia.infoscentrebus.presentation.activity.GenericActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.menu.MenuFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDiapoFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDiapoFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.news.list.NewsListAdapter;
import eu.velnelia.infoscentrebus.presentation.fragment.news.modification.NewsModificationFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.modification.NewsModificationFragment_;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment d'accueil affichant les news et les archives de l'utilisateur courant.
 */
public class UserFragment extends GenericFragment {

	/**
	 * No service or view field is assigned in this class, yet initialiseCompte and every later
	 * step dereference them, so they must all be set before onResume runs.
	 */
	protected AdministrerUserSA administrerUserSA;
	protected AdministrerRssSA administrerRssSA;
	protected RssSA rssSA;
	protected PreferencesSA preferencesSA;
	protected SynchronisationSA synchronisationSA;
	protected ImageDownloaderSA imageDownloaderSA;
	protected DateConverterSA dateConverterSA;
	protected DateFormatterSA dateFormatterSA;
	protected DrawerLayout drawerLayout;

	/**
	 * The current user's feed as returned by getRss(); refreshListView reads its size and showNews
	 * filters it.
	 */
	List<RssDto> rssList;
	/**
	 * Every stored user, reloaded on each initialiseCompte; the saved index selects one of them.
	 */
	private List<UserDto> users;
	/**
	 * Recreated by each checkImageToDownload and handed to both adapters, which receive the
	 * instance current when showAllNews builds them.
	 */
	private Notifications notifications;
	
	/**
	 * Static flags shared across instances; isLoading is true while images are fetched or a sync
	 * runs, and the refresh listener refuses to start another refresh then.
	 */
	public static boolean isActive;
	public static boolean isLoading;
	public static GenericFragment fragment;
	/**
	 * Set by loadUserData just before clearAdapter, which consumes it, so that call never clears
	 * the icon cache; later calls such as the one in finishSync do clear it.
	 */
	private boolean firstStop;
	protected RelativeLayout tabNewUser, tabNewArchived, layoutTxtFooter;

	/**
	 * activeTabList is 0 for the feed tab and 1 for the archive tab; currentPosition indexes the
	 * findAllUsers list; newsPosition is the first visible row, kept current by the scroll
	 * listener.
	 */
	public static int activeTabList, currentPosition, newsPosition;
	int indexNews, indexArchive;
	/**
	 * One-shot tab request, "ALL" or "ARCHIVED", read once and then cleared by showAllNews.
	 */
	public static String action ;
	/**
	 * userFilePath is the per-user directory that holds the design images, rebuilt in
	 * setApplicationDesign.
	 */
	public static String userFilePath, fontFile, detailSize = "large";
	/**
	 * Feed size before a sync; finishSync compares it with the new size to decide whether to keep
	 * the scroll position.
	 */
	private int newsCount = 0;
	/**
	 * When true, showNews and showArchived skip restoring the scroll position once and then reset
	 * it.
	 */
	private boolean isRefreshed = false;
	/**
	 * Bitmaps that clearImageCache detaches from their views, recycles and nulls.
	 */
	private Bitmap newsIcon, archiveIcon;
	public static UserDto currentUser;
	protected TextView textFooter;
	protected BackgroundImageView listViewBackground;
	protected ParallaxListView listNews;
	protected LinearLayout barNotifs, menu;
	/**
	 * Built together in showAllNews, one in "ALL" mode and one in "ARCHIVED" mode, sharing the
	 * same edit and delete callbacks.
	 */
	private NewsListAdapter adapter, archivedAdapter;
	protected SwipeRefreshLayout refreshLayout;
	ImageView newsUser, newsArchive, notifNewsUser, notifNewsArchived;
	public static UserFragment instance;
	/**
	 * Index 0 is the feed tab and index 1 the archive tab; built in loadUserData or lazily in
	 * activateTab.
	 */
	private RelativeLayout[] tabs;
	/**
	 * The rows currently listed; it is cleared and refilled in place by showNews and showArchived,
	 * and click positions are looked up in it.
	 */
	private List<RssDto> currentList;

	/**
	 * Marks the screen active and publishes this instance through the static field so other code
	 * can reach it.
	 */
	protected void initViews() {

		isActive = true;
		UserFragment.instance = this;

	}
	@Override
	public void onStart() {
		super.onStart();
		isActive = true;
		UserFragment.instance = this;


	}
	@Override
	public void onResume() {
		super.onResume();

		isActive = true;
		UserFragment.instance = this;
		try {
			getMainActivity().clearBackStack();
			// When the modification screen set doublePop, the next list opens at the top; the flag
			// is reset so this applies only once.
			if(NewsModificationFragment.doublePop) {
				MainActivity.lastPosition = 0;
				NewsModificationFragment.doublePop = false;
			}

			UserFragment.fragment = this;
			initialiseCompte();
		}
		catch (Exception e) {
		}

	}
	/**
	 * Adds a menu bound to the current user to the left drawer; with no current user nothing is
	 * added.
	 */
	public void initMenuLeft(){
		if (currentUser != null) {
			MenuFragment_ menuCompFrag = new MenuFragment_();
			menuCompFrag.setUserDto(currentUser);
			addFragment(R.id.left_drawer, menuCompFrag, false, false);
		}
	}
	/**
	 * The saved index must be below the user count, or get throws, and onResume swallows the
	 * error. With an empty list, currentUser keeps its earlier static value, so the design and
	 * list still load if one was set before.
	 */
	public void initialiseCompte() {
		users = administrerUserSA.findAllUsers();
		MainActivity.userPosition = preferencesSA.getInt("userPostion");
		if(users.size()>0){
			currentUser = new UserDto();
			currentUser = users.get(MainActivity.userPosition);
			currentPosition = MainActivity.userPosition;
		}
		if (currentUser != null) {
			setApplicationDesign();
			initMenuLeft();
			getMainActivity().setMainUserDto(currentUser);
			getMainActivity().setColor(currentUser.getMenuColor());
			getMainActivity().setCodeUnique(currentUser.getUserCode());
			// Copies the stored auto-sync settings into MainActivity's static fields each time the
			// account is loaded.
			MainActivity.SYNCHRO_AUTO_ACTIVATED = preferencesSA.getBool("SYNCHRO_AUTO_ACTIVATED");
			MainActivity.SYNCHRO_INTERVALL = preferencesSA.getInt("SYNCHRO_INTERVALL");
			runUser();
		}
	}
	/**
	 * The path ends in the user code followed by "/zipFiles/", so a user coded ABC reads its
	 * images from ".../ABC/zipFiles/".
	 */
	public void setApplicationDesign() {
		userFilePath = Environment.getDataDirectory().getPath() + "/data/" + pActivity.getPackageName() +  "/" + currentUser.getUserCode() + "/zipFiles/";
		isDetail= false;
		setApplicationFont(currentUser, userFilePath);
		pageBackground = currentUser.getPageBackground();
		buttonBackground = userFilePath + "back_bt_ok.png";
		pageBackgroundField = currentUser.getPageBackgroundfields();
		ongletColor = currentUser.getOngletColor();
		pageHeader = currentUser.getPageHeader();
		pageTitle = currentUser.getPageTitle();
		pageContent = currentUser.getPageContent();
		setMenuIcon(userFilePath + "bt_menu.png");
		setUpMenuButton();
		setLogoHeader(currentUser.getLogoHeader());
		setHeaderBColor(currentUser.getHeaderBColor());
		setHeaderColor(currentUser.getHeaderColor());
		setFooterBColor(currentUser.getFooterBColor());
		setFooterColor(currentUser.getFooterColor());
		setActionbarVisibility(true);
		// Runs last because it reads the footer colors set just above through getFooterBColor and
		// getFooterColor.
		colorUserFragment(currentUser);


	}

	public void loadUserData(){

		try {
			// Setting firstStop makes the clearAdapter call below return without recycling
			// anything.
			firstStop = true;
			isDetail = false;
			preferencesSA.putString("userScreen", "ACCUEIL");
			tabs = new RelativeLayout[] { tabNewUser, tabNewArchived };
			boolean hasNewImage = checkImageToDownload(currentUser);
			clearAdapter();
			if(hasNewImage == true)
			{
				showProgress(getString(R.string.chargement_flux));
				isLoading=true;
				// Tabs are painted here because the list, and with it activateTab, only runs after
				// the images arrive; the active tab (0 or 1) gets the tab color, and the other
				// gets the header color.
				if (getMainActivity().getActiveTab() == 0) {
					tabs[0].setBackgroundColor(Color.parseColor("#" + ongletColor));
					tabs[1].setBackgroundColor(Color.parseColor("#" + currentUser.getHeaderBColor()));
				} else {
					tabs[1].setBackgroundColor(Color.parseColor("#" + ongletColor));
					tabs[0].setBackgroundColor(Color.parseColor("#" + currentUser.getHeaderBColor()));
				}
				getAllImagesToDownload(currentUser);
			}
			else{
				showAllNews();
			}
			// setOnRefreshListener replaces any earlier listener, so reloading does not stack
			// refresh handlers; during a load the spinner is stopped at once instead.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshLayout.setRefreshing(true);
					if(!isLoading)
						refreshListView();
					else
						refreshLayout.setRefreshing(false);
				}
			});

			// In screen mode the full-screen view opens right after the list is prepared, using
			// the rssList set by showAllNews.
			if(currentUser.isScreenMode()){
				showNewsFullScreenDelayed();

			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without a current user; the scroll listener only records the first visible row
	 * for finishSync.
	 */
	public void runUser() {
		if (currentUser != null) {
			drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) { }
				@Override
				public void onDrawerOpened(View drawerView) {}
				@Override
				public void onDrawerClosed(View drawerView) { }
				@Override
				public void onDrawerStateChanged(int newState) { }
			});

			listNews.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					newsPosition = firstVisibleItem;
				}
			});

			loadUserData();
		}
	}
	/**
	 * Counts unread items in both the feed and the archive, but only the feed decides the result.
	 * The badges are set 1300 ms later on a background thread and posted to the UI thread, and
	 * they are skipped if the screen is detached. For example, a feed with 2 unread items and an
	 * archive with 1 shows badges 2 and 1.
	 */
	boolean checkImageToDownload(UserDto user) {
		// The delayed task reads this field, not a local copy, so a second call within the delay
		// makes that task update the newer Notifications object.
		notifications= new Notifications(barNotifs);
		int countNews = 0;
		int countArchi = 0;
		List<RssDto> userRss = user.getRss();
		boolean newImages = false;
		if (userRss != null) {
			for (RssDto item : userRss) {
				if (!item.isRead())
					countNews++;
			}
		}
		List<RssDto> archived = user.getArchived();
		if(archived != null){
			for (RssDto item : archived) {
				if (!item.isRead())
					countArchi++;
			}
		}
		// Like the unread count above, the download scan skips a null getRss().
		if (userRss != null) {
			for (RssDto item : userRss) {
				if (!imageIsDownloaded(item)) {
					newImages = true;
				}
			}
		}
		// Copied to final locals so the anonymous runnables can capture them.
		final int unreadNews=countNews;
		final int unreadArchived=countArchi;
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interrupt during the wait drops the badge update silently.
					Thread.sleep(1300);
					MainActivity activity = getMainActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifications.showNotifUser(unreadNews);
								notifications.showNotifArchived(unreadArchived);
							}
						});
					}
				}
				catch (InterruptedException e) {
				}
			}
		}).start();

		return newImages;
	}

	/**
	 * Each call builds fresh adapters and then picks a tab: a pending action wins, otherwise the
	 * activity's active tab does. With a null feed nothing is listed, but firstLaunch is still
	 * cleared.
	 */
	public void showAllNews(){
		isLoading=false;
		rssList = currentUser.getRss();
		if (rssList != null) {

			archivedAdapter = new NewsListAdapter( pActivity , currentUser, notifications,"ARCHIVED");
			adapter = new NewsListAdapter(pActivity, currentUser, notifications,"ALL");
			listNews.setOnItemClickListener(clickNews);
			archivedAdapter.setEditNewsInterface(editNewsInterface);
			adapter.setEditNewsInterface(editNewsInterface);
			archivedAdapter.setDeleteNewsInterface(deleteNewsInterface);
			adapter.setDeleteNewsInterface(deleteNewsInterface);
			// An action other than "ALL" or "ARCHIVED" shows neither tab, yet it is still cleared.
			if (action!=null){
				if (action.equals("ALL"))
					showNews();
				if(action.equals("ARCHIVED"))
					showArchived();
				action = null;
			}
			else {
				if (getMainActivity().getActiveTab() == 0)
					showNews();
				else
					showArchived();
			}

			// An empty feed gives a toast that names the account, or a sync-in-progress message
			// while MainActivity reports a sync running.
			if (rssList.size() <= 0) {
				if(!MainActivity.isSyncRun)
				   showMessageToast( getResources().getString(R.string.aucune_news)+" "+getResources().getString(R.string.pour_le_compte)+" "+currentUser.getUserCode());
				else
					showMessageToast(getResources().getString(R.string.synchro_auto_encours));

			}
			// On first launch control passes to the activity's waitForNextLoop; otherwise, coming
			// back from account management triggers a sync once and clears that flag.
			if (MainActivity.firstLaunch) {
				getMainActivity().waitForNextLoop();
			} else {
				if (getMainActivity().isFromCompteManage()) {
					getMainActivity().setFromCompteManage(false);
					refreshListView();
				}
			}

		}
		MainActivity.firstLaunch = false;
	}

	/**
	 * Records the feed size before syncing; finishSync runs as soon as synchronizeRss returns and
	 * reads whatever the database then holds.
	 */
	protected void refreshListView() {
		isLoading = true;
		newsCount = rssList.size();
		synchronisationSA.synchronizeRss(currentUser, false);
		finishSync();
	}

	/**
	 * Reloads the user at currentPosition; a null feed or a bad index throws, and the catch only
	 * stops the spinner. With 10 items before and 10 after, the scroll row is kept; with 12 after,
	 * the list returns to the top.
	 */
	protected void finishSync() {
		isRefreshed = true;
		try {
			currentUser = administrerUserSA.findAllUsers().get(currentPosition);
			int size = currentUser.getRss().size();
			if (pActivity != null && currentUser != null) {
				isRefreshed = false;
				// on garde la position de défilement si aucune news n'a été ajoutée
				if (newsCount == size)
					MainActivity.lastPosition = newsPosition;
				else
					MainActivity.lastPosition = 0;
				// Repeats the same image check and tab painting as loadUserData, but without
				// setting firstStop, so clearAdapter recycles the cached icons here.
				boolean hasNewImage = checkImageToDownload(currentUser);
				clearAdapter();
				if (hasNewImage) {
					showProgress(getString(R.string.chargement_flux));
					isLoading = true;
					if (getMainActivity().getActiveTab() == 0) {
						tabs[0].setBackgroundColor(Color.parseColor("#" + ongletColor));
						tabs[1].setBackgroundColor(Color.parseColor("#" + currentUser.getHeaderBColor()));
					} else {
						tabs[1].setBackgroundColor(Color.parseColor("#" + ongletColor));
						tabs[0].setBackgroundColor(Color.parseColor("#" + currentUser.getHeaderBColor()));
					}
					getAllImagesToDownload(currentUser);
				} else {
					showAllNews();
				}
				Widget.update(getActivity());
			}
			refreshLayout.setRefreshing(false);
		} catch (Exception e) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Sets MainActivity.isAcceuil, which onStop clears. The background uses the user's file only
	 * when it exists, otherwise the bundled image. Each pictogram replaces the layout image only
	 * if its file is present in the user directory. Colors are applied only when set, and
	 * Color.parseColor throws on a malformed value.
	 */
	public void colorUserFragment(UserDto user) {
		String ownerCodefiledir = Environment.getDataDirectory().getPath() + "/data/" + pActivity.getPackageName() +  "/" + user.getUserCode() + "/zipFiles/";
		MainActivity.isAcceuil = true;
		if (user.getBackground() != null) {
			File fBack = new File(user.getBackground());
			if (fBack.exists()) {
				if (user.getBackground() != null)
					imageDownloaderSA.applyLocalBitmap(user.getBackground(), listViewBackground);
				else
					listViewBackground.setImageResource(R.mipmap.bg_screen);
			}else
				listViewBackground.setImageResource(R.mipmap.bg_screen);
		}else
			listViewBackground.setImageResource(R.mipmap.bg_screen);

		File newsPicto = new File(ownerCodefiledir + "picto_news.png");
		if (newsPicto.exists()) {
			String link = ownerCodefiledir + "picto_news.png";
			imageDownloaderSA.getLocalImage(link, newsUser);
		}
		File archivedPicto = new File(ownerCodefiledir + "picto_archived.png");
		if (archivedPicto.exists()) {
			String link = ownerCodefiledir + "picto_archived.png";
			imageDownloaderSA.getLocalImage(link, newsArchive);
		}
		File notifBackground = new File(ownerCodefiledir + "back_notif.png");
		if (notifBackground.exists()) {
			String link = ownerCodefiledir + "back_notif.png";
			imageDownloaderSA.getLocalImage(link, notifNewsUser);
			imageDownloaderSA.getLocalImage(link, notifNewsArchived);
		}
		if (user.getHeaderBColor() != null)
			barNotifs.setBackgroundColor(Color.parseColor("#" + user.getHeaderBColor()));

		if (getFooterBColor() != null)
			layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));

		if (getFooterColor() != null) {
			textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
		}
		textFooter.setText(getString(R.string.copyright));
		layoutTxtFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the full-screen view at once; no delay is applied.
	 */
	public void showNewsFullScreenDelayed(){
		showFullScreenNews();
	}
	/**
	 * Hands the user, feed and color to FullScreenActivity through its static setters before
	 * starting it from the activity that GenericActivity reports as current; launch errors are
	 * only printed.
	 */
	protected void showFullScreenNews() {

		FullScreenActivity.setUser(currentUser);
		FullScreenActivity.setRssDtos(rssList);
		FullScreenActivity.setColor(currentUser.getMenuColor());
		try {
			Intent intent = new Intent(GenericActivity.getCurrentActivity(), FullScreenActivity_.class);
			GenericActivity.getCurrentActivity().startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Starts a new main activity and finishes the current one, so the home screen is rebuilt from
	 * scratch.
	 */
	public void showAccueil() {

		Intent intent=new Intent(getActivity(), MainActivity_.class);
		getActivity().startActivity(intent);
		getActivity().finish();

	}

	/**
	 * Errors from opening a detail, such as a position outside currentList, are printed and
	 * ignored.
	 */
	private AdapterView.OnItemClickListener clickNews = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				showDetailNews(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public UserDto getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserDto currentUser) {
		UserFragment.currentUser = currentUser;
	}

	/**
	 * Saves the previous lastPosition before overwriting it, and marks the item read in the
	 * database on its first opening. The detail pager gets the whole visible list plus the index,
	 * so it can page through the same items shown in the list.
	 */
	private void showDetailNews(int lastPosition) {
		RssDto rssDto = currentList.get(lastPosition);
		MainActivity.beforeLastPosition = MainActivity.lastPosition;
		MainActivity.lastPosition = lastPosition;
		if(!rssDto.isRead())
		{
			rssDto.setRead(true);
			administrerRssSA.update(rssDto);
		}
		try{
				Widget.update(getActivity());
		}catch(Exception e){
				Log.w("NAVIGUATION",e.getLocalizedMessage());
		}
		NewsDiapoFragment_ newsDiapoFragment = new NewsDiapoFragment_();
		NewsDiapoFragment.setUser(currentUser);
		NewsDiapoFragment.setRssDtos(currentList);
		newsDiapoFragment.setColor(currentUser.getMenuColor());
		newsDiapoFragment.setCurrentPosition(lastPosition);

		replaceFragment(R.id.mainContainer,newsDiapoFragment,true,true);

	}



	/**
	 * A missing owner code is filled from the activity before the server call. Only an "ok" reply,
	 * in any case, counts as success. When moderation is required, only a message is shown and
	 * nothing is removed locally. Otherwise the local image and database row are removed and the
	 * list reloads. The progress shown by the click listener is dismissed by displayMessage on
	 * every failure path.
	 */
	void deleteRss(RssDto rssDto, final int position) {
		try {
			if(rssDto.getOwnerCode() == null )
				rssDto.setOwnerCode(getMainActivity().getCodeUnique());
			String  rep =rssSA.deleteRss (rssDto,currentUser.getNickName(),currentUser.getRegId());
			if (rep != null) {
				if (rep.equalsIgnoreCase("ok")) {
					dismissProgress();
					if(currentUser.getRequireModeration()){
						displayMessage(getString(R.string.succes_suppression_news_moderation));
					}
					else {
						try {
							if (rssDto.getImageOnServer() != null) {
								// Same file-name rule as imageIsDownloaded, so the matching local
								// image is found and removed.
								String fileName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
								String file = imageDownloaderSA.getImageFile(fileName);
								if (file != null)
									imageDownloaderSA.deleteImageFile(file);
							}

							administrerRssSA.delete(rssDto, currentUser);
						} catch (Exception e) {
							// A database failure only shows a message; the list is still reloaded
							// below.
							displayMessage(getString(R.string.echec_suppression_news) + " dans la base");

						}
						refreshList(position);
					}
					MainActivity.NO_START_ACTION = false;

				} else {
					displayMessage(getString(R.string.echec_suppression_news));
				}

			} else
				displayMessage(getString(R.string.echec_suppression_news));

		} catch (Exception e) {
			dismissProgress();
			e.printStackTrace();
			displayMessage(getString(R.string.echec_suppression_news));

		}
	}


	/**
	 * Reloads the user from the database, restores the given row, and reruns the whole load; both
	 * adapters must already exist, or the exception is printed and nothing reloads.
	 */
	public void refreshList(int lastPosition){
		try {
			isLoading = true;
			currentUser = administrerUserSA.findAllUsers().get(currentPosition);
			if (currentUser != null) {
				MainActivity.lastPosition = lastPosition;
				adapter.notifyDataSetChanged();
				archivedAdapter.notifyDataSetChanged();
				loadUserData();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Storing the tab in the activity makes later loads reopen the feed tab.
	 */
	public void newsUser() {
		activeTabList = 0;
		getMainActivity().setActiveTab(0);
		  showNews();
	}

	/**
	 * Storing the tab in the activity makes later loads reopen the archive tab.
	 */
	public void newArchived() {
		activeTabList = 1;
		getMainActivity().setActiveTab(1);
		showArchived();
	}

	/**
	 * rssList must be non-null here; the adapter is set again on every call, and the saved row is
	 * restored unless a refresh just cleared that step.
	 */
	protected void showNews() {

		activeTabList = 0;
		activateTab(0);
		if (currentList != null)
			currentList.clear();
		else
			currentList = new ArrayList<RssDto>();

		// Only items whose image is already local are listed; each load downloads the missing
		// images before it lists the news.
		for (RssDto item : rssList) {
			if (imageIsDownloaded(item))
				currentList.add(item);
		}
		if (adapter != null) {
			listNews.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (!isRefreshed)
				listNews.setSelection(MainActivity.lastPosition);
			isRefreshed = false;
		}
		refreshLayout.setEnabled(true);
	}

	/**
	 * Unlike the unread count, this loop needs getArchived() to be non-null.
	 */
	protected void showArchived() {

		activeTabList = 1;
		activateTab(1);
		if (currentList != null)
			currentList.clear();

		else
			currentList = new ArrayList<RssDto>();

		for (RssDto item : currentUser.getArchived()) {
			if (imageIsDownloaded(item))
				currentList.add(item);
		}
		if (archivedAdapter != null) {
			listNews.setAdapter(archivedAdapter);
			archivedAdapter.notifyDataSetChanged();
			if (!isRefreshed)
				listNews.setSelection(MainActivity.lastPosition);
			isRefreshed = false;
		}
		refreshLayout.setEnabled(true);
	}

	/**
	 * Items with no image URL, or with a length of zero or less, count as downloaded and are
	 * always listed. A URL ending in "/photos/a.jpg" looks up "/a.jpg". getAllImagesToDownload
	 * does not test the length, so it may fetch an image this check never waits for.
	 */
	public boolean imageIsDownloaded(RssDto rssDto) {
		if ((rssDto.getImageOnServer() != null) && (rssDto.getLength() > 0)) {
			// substring keeps the leading "/" so the same file name is produced here, in
			// getAllImagesToDownload and in deleteRss; changing one without the others breaks the
			// lookup.
			String fileName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
			String file = imageDownloaderSA.getImageFile(fileName);
			if (file == null)
				return false;
		}
		return true;
	}

	/**
	 * Marks the item read both in the database and in the user's unread list before opening the
	 * editor, and saves the positions the same way showDetailNews does.
	 */
	private NewsListAdapter.EditNewsInterface editNewsInterface = new NewsListAdapter.EditNewsInterface() {
		@Override
		public void showNewToUpdate(RssDto rssDto, int lastPosition) {
			String filePath = Environment.getDataDirectory().getPath() + "/data/" +  pActivity.getPackageName() + "/" + currentUser.getUserCode() + "/zipFiles/";
			setBackIcon(filePath + "bt_back.png");
			MainActivity.beforeLastPosition = MainActivity.lastPosition;
			MainActivity.lastPosition = lastPosition;
			if(!rssDto.isRead()){
				rssDto.setRead(true);
				administrerRssSA.update(rssDto);
				currentUser.getNotRead().remove(rssDto);
			}
			NewsModificationFragment_ newsFragment = new NewsModificationFragment_();
			newsFragment.setUser(currentUser);
			newsFragment.setRssDto(rssDto);
			newsFragment.setColor(currentUser.getMenuColor());
			newsFragment.setDoublePop(false);
			try{
			replaceFragment(R.id.mainContainer,newsFragment,true, true);
			}catch (Exception e){
				e.printStackTrace();
			}



		}
	};

	/**
	 * Skips one clear right after loadUserData sets firstStop; every other call recycles the
	 * icons.
	 */
	private void clearAdapter() {
		if (firstStop) {
			firstStop = false;
			return;
		}
		clearImageCache();
	}

	/**
	 * Each view is detached from its bitmap before recycle, since a view drawing a recycled bitmap
	 * fails; the gc call is only a request to the runtime.
	 */
	public void clearImageCache() {
		if (newsIcon != null) {
			newsUser.setImageBitmap(null);
			newsIcon.recycle();
			newsIcon = null;
		}

		if (archiveIcon != null) {
			newsArchive.setImageBitmap(null);
			archiveIcon.recycle();
			archiveIcon = null;
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Keeps the item and its list position from the moment the dialog opened, so the delete acts
	 * on that item even if the list changes meanwhile.
	 */
	public class OnClickDeleteNewsListener implements View.OnClickListener {

		private RssDto rssDto;
		private int position;

		public OnClickDeleteNewsListener(RssDto rssDto, int position) {

			this.rssDto = rssDto;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			dismissConfirmation();
			showProgress(getString(R.string.suppression_news));
			deleteRss(rssDto, position);
		}
	}

	/**
	 * Opens the confirmation dialog; deletion only starts from its confirm button, through
	 * OnClickDeleteNewsListener.
	 */
	private NewsListAdapter.DeleteNewsInterface deleteNewsInterface = new NewsListAdapter.DeleteNewsInterface() {
		@Override
		public void showConfirmation(RssDto rssDto, int position) {
			showConfirmationDialog(getResources().getString(R.string.vouloir_supprimer), getResources().getString(R.string.oui), new OnClickDeleteNewsListener(rssDto, position));
		}
	};

	/**
	 * Dismisses the progress indicator first, so every delete outcome that reports a message also
	 * ends the spinner.
	 */
	protected void displayMessage(String message) {
		dismissProgress();
		showMessage( "Information",message);
	}

	/**
	 * Paints both tabs with the header color and then the chosen one with the tab color; for
	 * position 1 the archive tab ends up highlighted. tabs is built here if no load has built it
	 * yet.
	 */
	private void activateTab(int position) {

		if (tabs == null) {
			tabs = new RelativeLayout[] { tabNewUser, tabNewArchived };
		}
		for (int i = 0; i < 2; i++) {
			if (currentUser.getHeaderBColor() != null)
				this.tabs[i].setBackgroundColor(Color.parseColor("#" + currentUser.getHeaderBColor()));

		}
		if (ongletColor != null)
			this.tabs[position].setBackgroundColor(Color.parseColor("#" + ongletColor));

	}

	/**
	 * Fetches each feed image whose file is missing and then shows the list, whatever the fetch
	 * results; items still lacking a file are left out by showNews. An exception in the loop skips
	 * showNewWithImage.
	 */
	public void getAllImagesToDownload(final UserDto user) {
		try {
			for (RssDto item : user.getRss()) {
				if (item.getImageOnServer() != null) {
					String fileName = item.getImageOnServer().substring(item.getImageOnServer().lastIndexOf("/"));
					String filePath = imageDownloaderSA.getImageFile(fileName);
					if (filePath == null) {
						downloadImage(item, fileName);
					}
				}
			}
			showNewWithImage();
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads to a temporary file, decodes it, and saves it under the given name. Only then is
	 * the stored path written to the item and persisted. The temporary file is deleted whether or
	 * not decoding and saving succeeded, and the result is true only when the image was saved.
	 */
	boolean downloadImage(RssDto rssDto, String filename) {
		boolean result = false;
		try {
			Log.i("SYNCHRO", "news title: " + rssDto.getTitle());
			String tempfilePath = imageDownloaderSA.getBitmapFromUrl(rssDto.getImageOnServer(), filename, rssDto.getLength());
			if (tempfilePath != null) {
				Bitmap image = BitmapFactory.decodeFile(tempfilePath);
				if (image != null) {
					if (imageDownloaderSA.saveBitmapToFile(image, filename) != null) {
						rssDto.setImage(imageDownloaderSA.getImageFile(filename));
						administrerRssSA.update(rssDto);
						result = true;
					}
				}
				File file = new File(tempfilePath);
				if (file.exists())
					file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reloads the user from the database so the image paths written by downloadImage are seen
	 * before the list is built.
	 */
	void showNewWithImage() {
		try {
			dismissProgress();
			currentUser = administrerUserSA.findAllUsers().get(currentPosition);
			showAllNews();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when detached, or when the host is not a MainActivity, since the failed cast is
	 * caught; callers in the delayed badge task check for null.
	 */
	MainActivity getMainActivity() {
		MainActivity act = null;
		try {
			if (getActivity() != null)
				act = (MainActivity) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return act;
	}

	/**
	 * Clears the shared flags and instance, blanks the stored screen preference, and recycles the
	 * cached icons.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isActive = false;
		MainActivity.isAcceuil = false;
		UserFragment.instance = null;
		preferencesSA.putString("userScreen", "");
		clearImageCache();
	}
}
