package eu.velnelia.infoscentrebus.repository;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRepository_
    extends UserRepository
{

    private Context context_;
    private Object rootFragment_;
    private static UserRepository_ instance_;

    private UserRepository_(Context context) {
        context_ = context;
    }

    private UserRepository_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UserRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserRepository_(context.getApplicationContext());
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
