/*
 * Host setup, not app code: shadows that make Robolectric (the host) run a TabActivity as a phone
 * does. Listed for the start and every test in robolectric.properties.
 */
package com.go.RingStone.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public final class HostShadows {
	private HostShadows() {
	}

	/** Replaces Robolectric's fake TabHost so the real one adds tabs and starts their activities. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Replaces Robolectric's fake TabSpec so indicators and contents are the real ones. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** No activity launched here belongs to an SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Answers getParent() with the parent the activity was really attached to, as in a tab. */
	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}
}
