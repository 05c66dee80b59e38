/*
 * Adds AndroidAnnotations wiring and thread routing to UserFragment. onCreate fills eight
 * inherited service fields and registers this fragment with its own notifier. onViewCreated then
 * fires onViewChanged, which binds the drawer, news list, tabs and footer from the root kept by
 * onCreateView, hooks both tab clicks and calls initViews. Seven overridden methods are re-posted
 * to the main thread, and four run on background threads. Each of these overrides returns at once,
 * and its effect comes later. onDestroyView clears every view field.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.user;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.views.ParallaxListView;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFragment_ extends UserFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Holds this fragment as its listener once init_ runs; onViewCreated uses it to fire
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView; it is null before that call and after onDestroyView, and every
   * widget lookup goes through it.
   */
  private View contentView_;
  /**
   * BeanHolder store keyed by class. A missing key reads as null, and putting the same key again
   * replaces the earlier value.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public UserFragment_() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this fragment's own, so the registration in init_
    // attaches to it. The previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so all eight services are set when the superclass's onCreate
    // runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root, lookups return null, which leaves the bound fields null and skips the click
    // hookups.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // fragment_user is inflated only when the superclass returns no view; the container attaches
    // the returned view itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_user, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the root and all widget fields lets the destroyed hierarchy be released while the
    // fragment instance survives.
    contentView_ = null;
    drawerLayout = null;
    menu = null;
    listNews = null;
    listViewBackground = null;
    newsUser = null;
    notifNewsUser = null;
    newsArchive = null;
    notifNewsArchived = null;
    refreshLayout = null;
    tabNewUser = null;
    tabNewArchived = null;
    barNotifs = null;
    layoutTxtFooter = null;
    textFooter = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
    synchronisationSA = SynchronisationSAImpl_.getInstance_(getActivity());
    administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
    rssSA = RssSAImpl_.getInstance_(getActivity());
    preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
    imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    dateFormatterSA = DateFormatterSAImpl_.getInstance_(getActivity());
    dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after super.onViewCreated, when contentView_ is already set, so the lookups in
    // onViewChanged succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static UserFragment_ .FragmentBuilder_ builder() {
    return new UserFragment_ .FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
    menu = ((LinearLayout) hasViews.internalFindViewById(R.id.left_drawer));
    listNews = ((ParallaxListView) hasViews.internalFindViewById(R.id.listNews));
    listViewBackground = ((BackgroundImageView) hasViews.internalFindViewById(R.id.listViewBackground));
    newsUser = ((ImageView) hasViews.internalFindViewById(R.id.newsUser));
    notifNewsUser = ((ImageView) hasViews.internalFindViewById(R.id.notifNewsUser));
    newsArchive = ((ImageView) hasViews.internalFindViewById(R.id.newsArchive));
    notifNewsArchived = ((ImageView) hasViews.internalFindViewById(R.id.notifNewsArchived));
    refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshlayout));
    tabNewUser = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutNewUser));
    tabNewArchived = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutNewsArchive));
    barNotifs = ((LinearLayout) hasViews.internalFindViewById(R.id.notifBar));
    layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter));
    // The footer text field is bound to the UserFragmentFooter id, not to textFooter.
    textFooter = ((TextView) hasViews.internalFindViewById(R.id.UserFragmentFooter));
    // Each tab gets a listener only if its layout exists. Tapping layoutNewUser calls newsUser,
    // and tapping layoutNewsArchive calls newArchived.
    if (tabNewUser!= null) {
      tabNewUser.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          UserFragment_.this.newsUser();
        }

      }
      );
    }
    if (tabNewArchived!= null) {
      tabNewArchived.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          UserFragment_.this.newArchived();
        }

      }
      );
    }
    // Called only after every field above is bound, so initViews can rely on them.
    initViews();
  }

  @Override
  public void runUser() {
    // Posts the superclass call to the main thread with zero delay. It runs after the current
    // message, even when called from the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.runUser();
      }

    }
    , 0);
  }

  @Override
  protected void finishSync() {
    // Lets a sync running on another thread end by calling this; the superclass body then runs on
    // the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.finishSync();
      }

    }
    , 0);
  }

  @Override
  protected void showFullScreenNews() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.showFullScreenNews();
      }

    }
    , 0);
  }

  @Override
  public void showAccueil() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.showAccueil();
      }

    }
    , 0);
  }

  @Override
  public void refreshList(final int lastPosition) {
    // lastPosition is final so the posted runnable can capture it; it is passed to the superclass
    // unchanged.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.refreshList(lastPosition);
      }

    }
    , 0);
  }

  @Override
  protected void displayMessage(final String message) {
    // message is captured as passed and shown later on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.displayMessage(message);
      }

    }
    , 0);
  }

  @Override
  void showNewWithImage() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        UserFragment_ .super.showNewWithImage();
      }

    }
    , 0);
  }

  @Override
  protected void refreshListView() {
    // The superclass refresh runs on a background executor thread with no delay. Any throwable is
    // forwarded to the default uncaught exception handler with the worker thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          UserFragment_.super.refreshListView();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void showNewsFullScreenDelayed() {
    // The superclass call runs on a background thread 1500 ms after this returns; the caller is
    // not blocked.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1500, "") {


      @Override
      public void execute() {
        try {
          UserFragment_.super.showNewsFullScreenDelayed();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void deleteRss(final RssDto rss, final int position) {
    // rss and position are captured at call time, and the deletion runs on a background thread, so
    // it may not be done when this returns.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          UserFragment_.super.deleteRss(rss, position);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void getAllImagesToDownload(final UserDto user) {
    // The superclass works on the captured user object from a background thread, so any change
    // made to that object meanwhile can be seen midway.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          UserFragment_.super.getAllImagesToDownload(user);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<UserFragment_ .FragmentBuilder_, UserFragment>
  {


    @Override
    public UserFragment build() {
      // The subclass is built so the wiring above applies, and it gets the builder's collected
      // arguments.
      UserFragment_ fragment_ = new UserFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
