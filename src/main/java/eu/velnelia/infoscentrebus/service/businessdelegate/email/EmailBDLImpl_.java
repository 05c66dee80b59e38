/*
 * Keeps one lazily created EmailBDLImpl_ shared by its callers, bound to the application context
 * of the first Context passed in. Later calls return that same object and ignore their argument.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.email;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailBDLImpl_
    extends EmailBDLImpl
{

    private Context context_;
    private Object rootFragment_;
    private static EmailBDLImpl_ instance_;

    private EmailBDLImpl_(Context context) {
        context_ = context;
    }

    private EmailBDLImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static EmailBDLImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and init_ runs, then
            // put back, so it is unchanged after the call.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EmailBDLImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
