/*
 * Lazily builds one cached RssSAImpl subclass on the application context and wires its delegate
 * from RssBDLImpl_'s own getInstance_, so every caller shares the same service. The view-change
 * notifier is set to null during construction and restored afterward.
 */
package eu.velnelia.infoscentrebus.service.applicatif.rss;

import android.content.Context;

import eu.velnelia.infoscentrebus.service.businessdelegate.rss.RssBDLImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssSAImpl_
    extends RssSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static RssSAImpl_ instance_;

    private RssSAImpl_(Context context) {
        context_ = context;
    }

    private RssSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RssSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RssSAImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Passes on the application context that the constructor stored.
        rssBDL = RssBDLImpl_.getInstance_(context_);
    }

}
