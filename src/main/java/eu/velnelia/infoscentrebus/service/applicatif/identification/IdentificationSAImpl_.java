/*
 * Hands out one IdentificationSAImpl held in a static field. The first getInstance_ call builds it
 * with the application context. init_ then fetches the identification delegate's shared instance
 * with that same context, so the delegate is in place before the object is returned. The
 * view-change notifier is cleared during this and restored afterwards.
 */
package eu.velnelia.infoscentrebus.service.applicatif.identification;

import android.content.Context;

import eu.velnelia.infoscentrebus.service.businessdelegate.identification.IdentificationBDLImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IdentificationSAImpl_
		extends IdentificationSAImpl {
	private Context context_;
	private Object rootFragment_;
	private static IdentificationSAImpl_ instance_;

	private IdentificationSAImpl_(Context context) {
		context_ = context;
	}

	private IdentificationSAImpl_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static IdentificationSAImpl_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new IdentificationSAImpl_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		identificationBDL = IdentificationBDLImpl_.getInstance_(context_);
	}

}
