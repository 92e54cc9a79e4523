/*
 * Tests that PrivacyPolicy.openPrivacyPolicy starts a view intent for a fixed address with the
 * expected flags, and that it starts nothing when no activity can handle that intent.
 */
package com.studio.ptd.hapidrum.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void opensThePolicyAddress() {
        PrivacyPolicy.openPrivacyPolicy(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://developer.example/privacy-policy", intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // Masking with the three flags checks that each is set while allowing any other flags.
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void doesNothingWhenNothingCanShowIt() {
        // With activity checking on and no activity registered to handle the intent, the call can
        // start nothing, and the test expects it to return normally.
        shadowOf(activity.getApplication()).checkActivities(true);
        PrivacyPolicy.openPrivacyPolicy(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
