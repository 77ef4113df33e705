/*
 * Checks the launcher, SubmitCodeActivity. A known group code is sent to the local site, its group
 * details land in MPreferenceManager, and HomeActivity opens. An empty or unknown code is refused,
 * a remembered member skips the screen, and a denied permission leads to a warning and a second
 * request. Each test reads its results through Robolectric's shadow of the activity and through
 * the saved preferences.
 */
package com.dranobex.econnectapp;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubmitCodeActivityTest extends Screens {

    @Test
    public void goodCodeSavesTheGroupAndOpensHome() {
        SubmitCodeActivity submit = Robolectric.setupActivity(SubmitCodeActivity.class);
        View screen = submit.getWindow().getDecorView();
        type(screen, R.id.etUserName, "ACME2026");
        click(screen, R.id.btLogin);
        // The code is checked over HTTP, so the test waits for the started intent, using peek to
        // leave it for the assert below.
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(submit.isFinishing());
        // These values are the ones the site holds for this group code.
        assertEquals("Harbor EAP", MPreferenceManager.readStringInformation(submit, "partner_name"));
        assertEquals(7, MPreferenceManager.readIntInformation(submit, "group_id"));
        assertTrue(MPreferenceManager.readBoolInformation(submit, "counselor_connect"));
        assertEquals("ACME2026", MPreferenceManager.readStringInformation(submit, "group_code"));
    }

    @Test
    public void badCodesAreRefused() {
        SubmitCodeActivity submit = Robolectric.setupActivity(SubmitCodeActivity.class);
        View screen = submit.getWindow().getDecorView();
        // An empty field gets an error on the EditText, and no dialog opens.
        click(screen, R.id.btLogin);
        assertNotNull(((EditText) screen.findViewById(R.id.etUserName)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(screen, R.id.etUserName, "NOSUCHCODE");
        click(screen, R.id.btLogin);
        assertDialog(R.string.SubmitCode_errorContent);
        assertNull(shadowOf(submit).getNextStartedActivity());
        // A refused code leaves group_code unsaved, which reads back as an empty string.
        assertTrue(MPreferenceManager.readStringInformation(submit, "group_code").isEmpty());
    }

    @Test
    public void rememberedMemberGoesStraightHome() {
        MPreferenceManager.saveBoolInformation(RuntimeEnvironment.getApplication(), "user_remember", true);
        SubmitCodeActivity submit = Robolectric.setupActivity(SubmitCodeActivity.class);
        // No typing is needed: setup alone starts HomeActivity when user_remember is set.
        assertEquals(HomeActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(submit.isFinishing());
    }

    @Test
    public void deniedPermissionWarnsAndAsksAgain() {
        // Denying here overrides the grant made by allowPermissions, which runs first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(INTERNET, CALL_PHONE);
        SubmitCodeActivity submit = Robolectric.setupActivity(SubmitCodeActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(submit).getLastRequestedPermission();
        assertArrayEquals(new String[]{INTERNET, CALL_PHONE}, asked.requestedPermissions);

        // Calls the result handler directly with one grant and one denial, as the system would
        // after its prompt; one denial is enough for the warning.
        submit.onRequestPermissionsResult(SubmitCodeActivity.REQUEST_PERMISSION, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        clickOk(awaitDialog());
        // A new request object shows the permissions were asked for again after OK.
        assertNotSame(asked, shadowOf(submit).getLastRequestedPermission());
    }
}
