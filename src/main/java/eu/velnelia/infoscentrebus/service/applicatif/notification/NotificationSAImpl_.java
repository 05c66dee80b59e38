/*
 * Supplies one shared NotificationSAImpl per process, wired to its collaborators. The first
 * getInstance_ call builds it on the application context and fills the inherited fields in init_.
 * Each dependency comes from its own getInstance_, so all of them share single instances. Later
 * calls return the first object whatever context they pass.
 */
package eu.velnelia.infoscentrebus.service.applicatif.notification;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.notification.NotificationDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.repository.RssRepository_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;

public final class NotificationSAImpl_
    extends NotificationSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static NotificationSAImpl_ instance_;

    private NotificationSAImpl_(Context context) {
        context_ = context;
    }

    private NotificationSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NotificationSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance and its
            // dependencies are built, and is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationSAImpl_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationDtoFactory = NotificationDtoFactoryImpl_.getInstance_(context_);
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(context_);
        rssDtoFactory = RssDtoFactoryImpl_.getInstance_(context_);
        rssRepository = RssRepository_.getInstance_(context_);
        context = context_;
    }

}
