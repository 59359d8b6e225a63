/*
 * Robolectric tests that check LauncherActivity starts exactly one activity, which resolves to the
 * browser helper's LauncherActivity and carries the default URL plus any install referrer as its
 * query, and then finishes. PlayStore.install registers the stub referrer service on the shared
 * application, so it must run before the activity is built.
 */
package com.talrilor.indoor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.android.vending.PlayStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Each call builds a fresh activity. A second getNextStartedActivity returning null proves
     * that only one launch happened.
     */
    private static void assertLaunchesOnce(String query) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.google.androidbrowserhelper.trusted.LauncherActivity",
                launcher.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The query is appended verbatim, so "?utm_source=shelf&utm_medium=qr" directly follows
        // the defaultUrl string.
        assertEquals(launcher.getString(R.string.defaultUrl) + query, intent.getDataString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void appendsInstallReferrer() {
        PlayStore.install("utm_source=shelf&utm_medium=qr");
        assertLaunchesOnce("?utm_source=shelf&utm_medium=qr");
    }

    @Test
    public void launchesDefaultUrlWithoutReferrer() {
        assertLaunchesOnce("");
        // A null referrer makes the stub service throw RemoteException, and the launched URL must
        // still equal the bare default.
        PlayStore.install(null);
        assertLaunchesOnce("");
    }

    @Test
    public void finishesWhenCustomTabsServiceDisconnects() {
        // Binding to the Custom Tabs action is declared unbindable before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // This triggers onServiceDisconnected on the first recorded service connection, which must
        // end the activity.
        shadowOf(launcher.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        assertTrue(launcher.isFinishing());
    }
}
