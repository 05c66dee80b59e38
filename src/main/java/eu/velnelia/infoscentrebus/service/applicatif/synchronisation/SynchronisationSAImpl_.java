/*
 * Builds and hands out one shared synchronisation service, created on the first getInstance_ call
 * and reused afterwards. Creation sets the view-change notifier aside, runs init_ to fill the
 * parent's collaborator fields, then restores the notifier. init_ ends with afterInject, so that
 * hook sees every field already set.
 */
package eu.velnelia.infoscentrebus.service.applicatif.synchronisation;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.repository.RssRepository_;
import eu.velnelia.infoscentrebus.repository.UserRepository_;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.zip.ZipSAImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SynchronisationSAImpl_
    extends SynchronisationSAImpl
{
    private Context context_;
    private Object rootFragment_;
    private static SynchronisationSAImpl_ instance_;

    private SynchronisationSAImpl_(Context context) {
        context_ = context;
    }

    private SynchronisationSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call builds the instance and stores it in the static field; later calls
     * return it and ignore their context argument. The application context is kept rather than the
     * caller's, so the instance does not hold on to an activity.
     */
    public static SynchronisationSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // Null is put in place of the current notifier while the service is built, and the
            // previous one is restored after, so construction does not register with a notifier a
            // caller had active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SynchronisationSAImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Each collaborator comes from its own class's shared getInstance_ with the same application
     * context, so this service uses the same single instances as the rest of the app.
     */
    private void init_() {
        identificationSA = IdentificationSAImpl_.getInstance_(context_);
        preferencesSA = PreferencesSAImpl_.getInstance_(context_);
        dateFormatterSA = DateFormatterSAImpl_.getInstance_(context_);
        rssSA = RssSAImpl_.getInstance_(context_);
        rssRepository = RssRepository_.getInstance_(context_);
        userDtoFactory = UserDtoFactoryImpl_.getInstance_(context_);
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(context_);
        rssDtoFactory = RssDtoFactoryImpl_.getInstance_(context_);
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(context_);
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(context_);
        dateConverterSA = DateConverterSAImpl_.getInstance_(context_);
        userRepository = UserRepository_.getInstance_(context_);
        zipSA = ZipSAImpl_.getInstance_(context_);
        // context is assigned before afterInject and after all the services, so afterInject can
        // use any of them.
        context = context_;
        afterInject();
    }

}
