// Stand-in for the Facebook SDK 3 share dialog: it can't be presented here (canPresentShareDialog is false).
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	private FacebookDialog() {
	}

	/** There is no Facebook app to present the dialog. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	public PendingCall present() {
		throw new IllegalStateException("The Facebook share dialog can't be presented");
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
		private PendingCall() {
		}
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class ShareDialogBuilder {

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
