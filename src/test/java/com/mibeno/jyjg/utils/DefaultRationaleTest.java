/*
 * Robolectric tests for DefaultRationale. With the system saying a rationale should be shown for
 * fine location, an AndPermission location request opens a dialog with title, yes and no views.
 * Cancelling closes the dialog and ends in denial. Confirming closes it and starts AndPermission's
 * BridgeActivity, and once that activity reports no grant, the request also ends in denial.
 */
package com.mibeno.jyjg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.mibeno.jyjg.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultRationaleTest {

    private Activity activity;
    /**
     * Permissions passed to onDenied; settle polls until this list is non-empty.
     */
    private final List<String> denied = new ArrayList<>();
    private Dialog dialog;

    @Before
    public void askForLocation() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes AndPermission call the rationale before requesting, which is what puts the dialog
        // up.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        AndPermission.with(activity).runtime().permission(Permission.Group.LOCATION)
                .rationale(new DefaultRationale())
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        denied.addAll(permissions);
                    }
                })
                .start();
        dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        // The title text doubles as the assertion message, so a failure shows what was displayed.
        assertTrue(title, title.contains("Location"));
    }

    /** Lets AndPermission's background work finish and its answer reach the main thread. */
    private void settle() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s in all, stopping as soon as a denial has arrived.
        for (int i = 0; i < 250 && denied.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancelClosesDialogAndDenies() throws Exception {
        Button no = (Button) dialog.findViewById(R.id.no);
        assertEquals("取消", no.getText().toString());
        no.performClick();
        // The click closes the dialog at once, before the denial arrives asynchronously.
        assertFalse(dialog.isShowing());
        settle();
        assertTrue(denied.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void confirmClosesDialogAndGoesOnWithRequest() throws Exception {
        Button yes = (Button) dialog.findViewById(R.id.yes);
        assertEquals("确定", yes.getText().toString());
        yes.performClick();
        assertFalse(dialog.isShowing());
        Intent bridge = null;
        // The bridge activity is started asynchronously, so it is polled for up to about 5 s.
        for (int i = 0; i < 250 && bridge == null; i++) {
            Thread.sleep(20);
            bridge = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        // the system answers: still not granted
        Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get()
                .onRequestPermissionsResult(1, new String[0], new int[0]);
        settle();
        // A result with no grants makes the request end in denial of fine location.
        assertTrue(denied.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
