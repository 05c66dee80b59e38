/*
 * Supplies one shared MmsSAImpl per process. The first getInstance_ call builds it with the
 * application context and copies that context into the inherited context field. Later calls return
 * the same object whatever context they pass.
 */
package eu.velnelia.infoscentrebus.service.applicatif.mms;

import android.content.Context;

public final class MmsSAImpl_
    extends MmsSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static MmsSAImpl_ instance_;

    private MmsSAImpl_(Context context) {
        context_ = context;
    }

    private MmsSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static MmsSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is set aside during construction and is restored
            // once init_ has run.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MmsSAImpl_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
