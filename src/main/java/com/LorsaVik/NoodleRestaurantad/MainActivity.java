/*
 * Bridges a Unity player activity with a native SDK and with Unity script. Lifecycle callbacks for
 * resume, pause and activity results run the base class first and are then forwarded to the QdSdk
 * singleton. The public helpers are meant to be called from the Unity side. Each one posts its
 * work to the UI thread and reports the outcome as a plain string sent through callUnity. Those
 * helpers use mActivity, which is set in onCreate, so they must not run before onCreate.
 */
package com.LorsaVik.NoodleRestaurantad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.vellalia.sdk.QdSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Holds this activity once onCreate has run; it is null before then, so a helper called
     * earlier would throw when it dereferences it.
     */
    private Activity mActivity = null;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mActivity = this;
    }
    @Override
    protected void onResume() {
        super.onResume();
        QdSdk.getInstance().onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        QdSdk.getInstance().onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QdSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static so the anonymous Runnables can call it; the Unity side must match these status
     * strings exactly.
     */
    static void callUnity(String message) {
        UnityPlayer.UnitySendMessage("AndroidBridgeMgr", "CallCSharpFunc", message);
    }

    /**
     * Replies to Unity on the UI thread with a fixed message whatever adId is.
     */
    void LoadAds(String adId) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                callUnity("loadAds successfully");
            }
        });
    }

	public void JoinQQGroup(final String key)
	{
		this.mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent();
				// The key is appended, as given, to the end of an already percent-encoded url
				// parameter; startActivity throws when no installed app handles this scheme, which
				// sends joinqq_failed instead.
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
				try
				{
					MainActivity.this.startActivity(intent);
					MainActivity.callUnity("joinqq_success");
				}
				catch (Exception e)
				{
					MainActivity.callUnity("joinqq_failed");
				}
			}
		});
	}

	public void CanWriteExternalStorage()
	{
		this.mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
                // Both branches send the same two messages; below M the install-time grant is read
                // through PermissionChecker instead of ContextCompat.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        callUnity("write_external_storage_no");
                    } else {
                        callUnity("write_external_storage_yes");
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(MainActivity.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        callUnity("write_external_storage_no");
                    } else {
                        callUnity("write_external_storage_yes");
                    }
                }
			}
		});
	}

	public void RequestExternalStorage()
	{
		// Asks only when the permission is not already granted, so calling again after a grant
		// does nothing.
		this.mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // Request code 100 tags this request; nothing here reports the user's
                        // answer to Unity, so Unity must call CanWriteExternalStorage again to
                        // learn it.
                        ActivityCompat.requestPermissions(MainActivity.this.mActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(MainActivity.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this.mActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    }
                }
			}
		});
	}
}
