/*
 * Hands out one DateConverterSAImpl held in a static field. The first getInstance_ call builds it
 * with the application context and runs afterInject through init_, so the formatters exist before
 * it is returned. The view-change notifier is cleared during construction and then restored.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateConverterSAImpl_
		extends DateConverterSAImpl {
	private Context context_;
	private Object rootFragment_;
	private static DateConverterSAImpl_ instance_;

	private DateConverterSAImpl_(Context context) {
		context_ = context;
	}

	private DateConverterSAImpl_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static DateConverterSAImpl_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new DateConverterSAImpl_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		afterInject();
	}

}
