package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssRepository_
    extends RssRepository
{

    private Context context_;
    private Object rootFragment_;
    private static RssRepository_ instance_;

    private RssRepository_(Context context) {
        context_ = context;
    }

    private RssRepository_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RssRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RssRepository_(context.getApplicationContext());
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
