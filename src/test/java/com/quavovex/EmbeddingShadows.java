/*
 * Robolectric shadows that let the app's embedded screens run in tests as they would on a device:
 * `ActivityGroup` children, `LocalActivityManager` and Intent-based tabs. `SandboxAuthority`
 * answers the SDK-sandbox check that `LocalActivityManager` makes on newer SDKs.
 * `EmbeddedActivity` gives children a real parent, and `EmbeddedActivityGroup` applies the same
 * rule to groups. The two `Real*` shadows add no behaviour, so the framework's own `TabHost` and
 * `TabSpec` code runs.
 */
package com.quavovex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric run embedded screens (ActivityGroup, LocalActivityManager, TabHost) as a device
 * does; registered in robolectric.properties.
 */
public class EmbeddingShadows {
	/** LocalActivityManager.startActivity asks this with a null context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", minSdk = 34,
			isInAndroidSdk = false)
	public static class SandboxAuthority {
		/**
		 * Only applies from SDK 34. Being static, it replaces the framework's check for every
		 * caller, with no instance involved.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no embedded intent is treated as a sandbox activity, and the
			// context is never read. That makes the null context harmless.
			return false;
		}
	}

	/** getParent() answers the real parent of an embedded activity. */
	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			// Uses the parent the shadow already knows when there is one.
			Activity parent = super.getParent();
			// Otherwise reads the framework's own `mParent` field off the real activity, where an
			// embedded child's group is stored. The result is null only if both are unset.
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Mapping `ActivityGroup` here makes group screens, which are themselves embedded in the main
	 * screen, use the `getParent` rule above as well.
	 */
	@Implements(ActivityGroup.class)
	public static class EmbeddedActivityGroup extends EmbeddedActivity {
	}

	/** The real TabHost and TabSpec run, so that Intent tabs start. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
