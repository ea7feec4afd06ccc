/*
 * Drives the game's activity under Robolectric through the calls its Unity side makes, and checks
 * two things for each: the reply it sends back over the Unity bridge, and what the call leaves on
 * the shadow activity, such as a started intent or a permission request.
 */
package com.LorsaVik.NoodleRestaurantad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class MainActivityTest extends GameTest {

    /**
     * Every expected reply begins with the game object and method given to
     * UnityPlayer.UnitySendMessage, which UnityPlayer logs as object.method: message.
     */
    private static final String BRIDGE = "AndroidBridgeMgr.CallCSharpFunc: ";

    @Test
    public void startsAndLoadsAds() {
        // Creating the activity must already have registered it as UnityPlayer.currentActivity,
        // since the bridge reaches the game through that field.
        assertSame(activity, UnityPlayer.currentActivity);
        activity.LoadAds("x");
        assertEquals(BRIDGE + "loadAds successfully", lastUnity());
    }

    @Test
    public void joinQQGroupStartsTheGroupLink() {
        activity.JoinQQGroup("abc123");
        // The group key is URL-encoded into the k parameter of the nested link, so abc123 shows up
        // at the very end of the started intent's data.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dabc123",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals(BRIDGE + "joinqq_success", lastUnity());
    }

    @Test
    public void joinQQGroupFailsWhenNoAppTakesTheLink() {
        // With activity checking on, Robolectric throws when no activity resolves a started
        // intent, and nothing handles this link, so the call must answer with the failure reply.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.JoinQQGroup("abc123");
        assertEquals(BRIDGE + "joinqq_failed", lastUnity());
    }

    @Test
    public void canWriteExternalStorageFollowsThePermission() {
        // The first check runs before the grant, so the two replies come in that order: no, then
        // yes.
        activity.CanWriteExternalStorage();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.CanWriteExternalStorage();
        assertEquals(Arrays.asList(BRIDGE + "write_external_storage_no", BRIDGE + "write_external_storage_yes"), unity());
    }

    @Test
    public void requestExternalStorageAsksOnlyWhileNotGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.RequestExternalStorage();
        // While the permission is granted, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // After a denial, the request goes out with code 100 for the single write permission.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.RequestExternalStorage();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}
