package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParametresRepository_
    extends ParametresRepository
{

    private Context context_;
    private Object rootFragment_;
    private static ParametresRepository_ instance_;

    private ParametresRepository_(Context context) {
        context_ = context;
    }

    private ParametresRepository_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ParametresRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ParametresRepository_(context.getApplicationContext());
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
