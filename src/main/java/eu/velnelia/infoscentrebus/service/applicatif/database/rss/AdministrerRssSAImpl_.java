/*
 * Keeps one shared instance of the RSS service, built on the application context, and wires its
 * repositories, factories and notification service from their own shared instances. The list
 * insert, single insert and single delete that take a User are made to run later on the main
 * thread. The UserDto overloads in the parent call these methods, so their work is queued too.
 * Their own user lookups, and in the sync path the deletion of old items, still happen at once.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.rss;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.domainobject.factory.rss.RssFactoryImpl_;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.donnee.domainobject.User;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.repository.RssRepository_;
import eu.velnelia.infoscentrebus.repository.UserRepository_;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSAImpl_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdministrerRssSAImpl_
    extends AdministrerRssSAImpl
{

    private Context appContext;
    private Object rootFragment;
    private static AdministrerRssSAImpl_ instance;

    private AdministrerRssSAImpl_(Context context) {
        appContext = context;
    }

    private AdministrerRssSAImpl_(Context context, Object rootFragment) {
        this.appContext = context;
        this.rootFragment = rootFragment;
    }

    /**
     * The instance is created on the first call only; later calls return it whatever context they
     * pass. The current view-change notifier is set aside while the instance is built and put back
     * afterwards.
     */
    public static AdministrerRssSAImpl_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AdministrerRssSAImpl_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        rssRepository = RssRepository_.getInstance_(appContext);
        userRepository = UserRepository_.getInstance_(appContext);
        rssFactory = RssFactoryImpl_.getInstance_(appContext);
        rssDtoFactory = RssDtoFactoryImpl_.getInstance_(appContext);
        notificationSA = NotificationSAImpl_.getInstance_(appContext);
    }

    @Override
    public void insertAll(final List<RssDto> rssdtos, final User user) {
        // Posts the parent's transactional insert to the main thread with no delay and returns
        // before it runs. Any failure is printed there and is not seen by the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            	AdministrerRssSAImpl_.super.insertAll(rssdtos, user);
            }
        }
        , 0);
    }

    @Override
    public void insert(final RssDto rssdto, final User user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            	AdministrerRssSAImpl_.super.insert(rssdto, user);
            }
        }
        , 0);
    }

    @Override
    public void delete(final RssDto rssdto, final User user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            	AdministrerRssSAImpl_.super.delete(rssdto, user);
            }
        }
        , 0);
    }

}
