/*
 * Hands out one shared ZipSAImpl built on the application context. The first getInstance_ call
 * fills the user DTO factory and identification fields from their own shared instances, sets
 * context, and calls afterInject so that destinationPath is ready before any download. Later calls
 * return the stored instance.
 */
package eu.velnelia.infoscentrebus.service.applicatif.zip;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSAImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZipSAImpl_
    extends ZipSAImpl
{
    private Context context_;
    private Object rootFragment_;
    private static ZipSAImpl_ instance_;

    private ZipSAImpl_(Context context) {
        context_ = context;
    }

    private ZipSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ZipSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ZipSAImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        userDtoFactory = UserDtoFactoryImpl_.getInstance_(context_);
        identificationSA = IdentificationSAImpl_.getInstance_(context_);
        // context must be set before afterInject, which reads the package name from it to build
        // destinationPath.
        context = context_;
        afterInject();
    }

}
