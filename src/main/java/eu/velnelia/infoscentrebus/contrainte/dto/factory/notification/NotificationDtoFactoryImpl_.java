/*
 * Holds one shared NotificationDtoFactoryImpl, created lazily on the first getInstance_ call.
 * Every later call returns the same instance, whatever context it passes.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.notification;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationDtoFactoryImpl_ extends NotificationDtoFactoryImpl {
  private Context context_;
  private Object rootFragment_;
  private static NotificationDtoFactoryImpl_ instance_;

  private NotificationDtoFactoryImpl_(Context context) {
    context_ = context;
  }

  private NotificationDtoFactoryImpl_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static NotificationDtoFactoryImpl_ getInstance_(Context context) {
    // Only the first call creates the instance; a later context argument is ignored.
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Stores the application context, not the caller's, so the shared instance does not keep a
      // short-lived context alive.
      instance_ = new NotificationDtoFactoryImpl_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
  }

}
