/*
 * Lazily creates one shared PreferencesSAImpl subclass instance on the application context. It
 * sets the inherited context and then runs afterInject, so the preferences file is open before the
 * instance is returned. Later calls return that same instance whatever context they pass.
 */
package eu.velnelia.infoscentrebus.service.applicatif.preferences;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferencesSAImpl_
    extends PreferencesSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static PreferencesSAImpl_ instance_;

    private PreferencesSAImpl_(Context context) {
        context_ = context;
    }

    private PreferencesSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PreferencesSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The cached instance holds the application context rather than the caller's context.
            instance_ = new PreferencesSAImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
