package eu.velnelia.infoscentrebus.service.applicatif.mobile;

import android.content.Context;

public final class MobileSAImpl_
    extends MobileSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static MobileSAImpl_ instance_;

    private MobileSAImpl_(Context context) {
        context_ = context;
    }

    private MobileSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Single shared instance built on first call from the application context; later contexts are
     * ignored.
     */
    public static MobileSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // Notifier cleared during construction and restored after.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MobileSAImpl_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Nothing to inject for this bean.
     */
    private void init_() {
    }

}
