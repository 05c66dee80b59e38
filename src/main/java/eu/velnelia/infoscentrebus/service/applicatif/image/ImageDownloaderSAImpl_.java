/*
 * Supplies one shared ImageDownloaderSAImpl per process. The first getInstance_ call builds it on
 * the application context, copies that context into the inherited context field and then runs
 * afterInject, so afterInject already sees the context. Later calls return the same object
 * whatever context they pass.
 */
package eu.velnelia.infoscentrebus.service.applicatif.image;

import android.content.Context;

public final class ImageDownloaderSAImpl_
    extends ImageDownloaderSAImpl
{

    private Context context_;
    private Object rootFragment_;
    private static ImageDownloaderSAImpl_ instance_;

    private ImageDownloaderSAImpl_(Context context) {
        context_ = context;
    }

    private ImageDownloaderSAImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ImageDownloaderSAImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is set aside while the instance is built and is
            // put back afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ImageDownloaderSAImpl_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
