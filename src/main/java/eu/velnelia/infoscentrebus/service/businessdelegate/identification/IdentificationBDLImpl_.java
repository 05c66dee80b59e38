/*
 * Keeps one lazily created IdentificationBDLImpl_ shared by its callers, bound to the application
 * context of the first Context passed in. Later calls return that same object and ignore their
 * argument.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.identification;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IdentificationBDLImpl_
    extends IdentificationBDLImpl
{

    private Context context_;
    private Object rootFragment_;
    private static IdentificationBDLImpl_ instance_;

    private IdentificationBDLImpl_(Context context) {
        context_ = context;
    }

    private IdentificationBDLImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static IdentificationBDLImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and init_ runs, then
            // restored, so the notifier other code sees is unchanged after the call.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new IdentificationBDLImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
