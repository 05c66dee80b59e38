/*
 * Keeps one lazily created RssBDLImpl_ shared by its callers, bound to the application context of
 * the first Context passed in. Later calls return that same object and ignore their argument.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.rss;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssBDLImpl_
    extends RssBDLImpl
{

    private Context context_;
    private Object rootFragment_;
    private static RssBDLImpl_ instance_;

    private RssBDLImpl_(Context context) {
        context_ = context;
    }

    private RssBDLImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RssBDLImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and init_ runs, then
            // put back, so it is unchanged after the call.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RssBDLImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
