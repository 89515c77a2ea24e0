package com.welvoria.batterymonitorpro.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration for Robolectric, listed in robolectric.properties: these shadows replace
 * Robolectric's own fakes of the tab classes with nothing, so the framework's real TabActivity
 * code starts each tab's activity, as a device does.
 */
public final class HostShadows {

    /**
     * Holds only the shadow classes.
     */
    private HostShadows() {
    }

    /**
     * Empty shadows override nothing, so the real framework methods run. Each extends the shadow
     * of its class's superclass.
     */
    @Implements(ActivityGroup.class)
    public static class ShadowRealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    /** The system context that this check needs is missing under Robolectric; no activity is a sandbox one. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        /**
         * Every intent is treated as one for an ordinary activity.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
