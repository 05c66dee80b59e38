/*
 * Supplies the Firebase messaging service with its dependencies. onCreate first calls init_(),
 * which fills each of the seven service fields from the getInstance_ factory of a generated class.
 * Only then does it run the parent's onCreate, so messages that arrive after creation find the
 * repository, factories and services already set. A static intent(Context) factory returns a
 * builder for an Intent that targets this subclass.
 */
package eu.velnelia.infoscentrebus.service.push;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.repository.UserRepository_;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSAImpl_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ScreenFirebaseMessagingService_
    extends ScreenFirebaseMessagingService
{


    @Override
    public void onCreate() {
        // Must run before super.onCreate so the fields are set before the parent's setup and
        // before any message is handled.
        init_();
        super.onCreate();
    }

    public static ScreenFirebaseMessagingService_.IntentBuilder_ intent(Context context) {
        return new ScreenFirebaseMessagingService_.IntentBuilder_(context);
    }

    /**
     * Each getInstance_ call receives this service as its Context.
     */
    private void init_() {
        userRepository = UserRepository_.getInstance_(this);
        userDtoFactory = UserDtoFactoryImpl_.getInstance_(this);
        rssDtoFactory = RssDtoFactoryImpl_.getInstance_(this);
        dateFormatterSA = DateFormatterSAImpl_.getInstance_(this);
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(this);
        notificationSA = NotificationSAImpl_.getInstance_(this);
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(this);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ScreenFirebaseMessagingService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ScreenFirebaseMessagingService_.class);
        }

    }

}
