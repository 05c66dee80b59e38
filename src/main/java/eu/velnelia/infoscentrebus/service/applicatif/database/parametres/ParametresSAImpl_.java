/*
 * Provides one process-wide ParametresSAImpl, built on the first getInstance_ call and wired to
 * the ParametresRepository_ instance for the same context.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.parametres;

import android.content.Context;

import eu.velnelia.infoscentrebus.repository.ParametresRepository_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParametresSAImpl_ extends ParametresSAImpl {
  private Context context_;
  private Object rootFragment_;
  private static ParametresSAImpl_ instance_;

  private ParametresSAImpl_(Context context) {
    context_ = context;
  }

  private ParametresSAImpl_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static ParametresSAImpl_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is set to null while the instance is built and restored
      // afterwards, so construction runs without the caller's notifier active.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Keeps the application context rather than the caller's, because the static instance
      // outlives any single screen. Later calls ignore their context argument.
      instance_ = new ParametresSAImpl_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    parametresRepository = ParametresRepository_.getInstance_(context_);
  }

}
