/*
 * Wires the activity before and after its own onCreate. init_ assigns the service singletons and
 * registers this activity as a view listener, then the parent onCreate runs, then setContentView
 * inflates the layout and, through the notifier, calls afterviews. Each setContentView variant
 * ends with the same notification, so afterviews runs again whenever the content view is replaced.
 * The three overridden actions wrap the parent methods in a task, so callers return at once and
 * the parent code runs later on the chosen thread.
 */
package eu.velnelia.infoscentrebus.presentation.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launcher subclass that supplies the services and the layout, runs afterviews once the layout is
 * set, moves refreshScreen and showDetailNews onto the UI thread and getRssOnLine onto a background
 * thread.
 */
public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fresh notifier is current only while init_ and the parent onCreate run, so
        // registrations made there go to this activity's notifier; the previous one is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so afterviews finds the services already
        // assigned and runs only after the parent's setup.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type parameter decides the view type, and a wrong choice
        // fails only where the result is used.
        return ((T) findViewById(id));
    }

    /**
     * Services are assigned before super.onCreate, whose startAction already uses them.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateFormatterSA = DateFormatterSAImpl_.getInstance_(this);
        preferencesSA = PreferencesSAImpl_.getInstance_(this);
        notificationSA = NotificationSAImpl_.getInstance_(this);
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(this);
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(this);
        synchronisationSA = SynchronisationSAImpl_.getInstance_(this);
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterviews();
    }

    @Override
    public void refreshScreen(final int newsCount, final String userCode) {
        // Called from the sync loop thread and from the push service; the list is redrawn on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // MainActivity_.super reaches the parent implementation; calling refreshScreen
                // here would post the task again without end.
                MainActivity_.super.refreshScreen(newsCount, userCode);
            }

        }
        , 0L);
    }

    @Override
    public void showDetailNews(final UserDto userDto, final RssDto rssDto, final boolean isAnim) {
        // Called from the notification receiver's thread; the fragment change runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showDetailNews(userDto, rssDto, isAnim);
            }

        }
        , 0L);
    }

    @Override
    public void getRssOnLine(final UserDto user) {
        // The synchronisation is network work, so it runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.getRssOnLine(user);
                } catch (Throwable e) {
                    // Any throwable, errors included, goes to the default uncaught handler, so a
                    // failed sync reaches the same handler as an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
