/*
 * Robolectric tests for the two screens the counselor login launches: registration and password
 * reset. startFromLogin clicks a login button, checks that the started intent targets the expected
 * activity, and builds that activity from the same intent. Each test drives the UI and reads
 * results from dialogs and from whether the activity is finishing.
 */
package com.dranobex.econnectapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranobex.econnectapp.CounselorConnectLogin.CounselorConnectFragment;
import com.dranobex.econnectapp.Home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register and reset password, opened from the counselor login screen. */
public class RegisterResetTest extends Screens {

    static <T extends android.app.Activity> T startFromLogin(HomeActivity home, int button, Class<T> activity) {
        click(open(home, R.id.menuCounselor).getView(), button);
        Intent intent = nextStarted(home);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the activity from the recorded intent, so the test builds it
        // from that intent to get a live screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static View fillRegistration(RegisterActivity register, String userName, String password, int state) {
        View screen = register.getWindow().getDecorView();
        type(screen, R.id.etFName, "Bo");
        type(screen, R.id.etLName, "Park");
        type(screen, R.id.etEmail, userName + "@acme.example");
        type(screen, R.id.etPhone, "555-0123");
        type(screen, R.id.etUserName, userName);
        type(screen, R.id.etPassword, password);
        ((Spinner) screen.findViewById(R.id.spState)).setSelection(state);
        return screen;
    }

    @Test
    public void newMemberRegistersThenLogsIn() {
        HomeActivity home = enterCode("ACME2026");
        RegisterActivity register = startFromLogin(home, R.id.btRegister, RegisterActivity.class);
        click(fillRegistration(register, "bpark", "bopark99", 5), R.id.btSignup);
        clickOk(assertDialog(R.string.Register_success_content));
        // A successful signup both shows the dialog and finishes the screen, and the new
        // credentials then pass the counselor login.
        assertTrue(register.isFinishing());

        CounselorTest.logIn(home, "bpark", "bopark99");
        await(() -> shown(home) instanceof CounselorConnectFragment);
    }

    @Test
    public void registrationRules() {
        HomeActivity home = enterCode("ACME2026");
        RegisterActivity register = startFromLogin(home, R.id.btRegister, RegisterActivity.class);
        View screen = fillRegistration(register, "cpark", "short", 0);
        click(screen, R.id.btSignup);
        // A five-character password fails the length check with a field error before any dialog
        // appears.
        assertNotNull(((EditText) screen.findViewById(R.id.etPassword)).getError());

        type(screen, R.id.etPassword, "longenough");
        click(screen, R.id.btSignup);
        clickOk(assertDialog(R.string.Register_NoState_Error));

        // Refilling the form with a user name that already logs in elsewhere in these tests makes
        // the site refuse the signup.
        fillRegistration(register, "jdoe", "longenough", 3);
        click(screen, R.id.btSignup);
        clickOk(assertDialog(R.string.Register_Error_content));
        assertFalse(register.isFinishing());

        // The back image closes the screen without a result dialog.
        click(screen, R.id.imgBack);
        assertTrue(register.isFinishing());
    }

    static ResetpasswordActivity sendReset(String address) {
        ResetpasswordActivity reset = startFromLogin(enterCode("ACME2026"), R.id.btResetPassword, ResetpasswordActivity.class);
        View screen = reset.getWindow().getDecorView();
        type(screen, R.id.etEmail, address);
        click(screen, R.id.btSubmit);
        return reset;
    }

    @Test
    public void knownAddressGetsAReset() {
        ResetpasswordActivity reset = sendReset("jdoe@acme.example");
        clickOk(assertDialog(R.string.Reset_success_content));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetRules() {
        // An address with no @ fails validEmail, so a field error appears and the request is never
        // sent.
        ResetpasswordActivity reset = sendReset("nobody");
        View screen = reset.getWindow().getDecorView();
        assertNotNull(((EditText) screen.findViewById(R.id.etEmail)).getError());

        type(screen, R.id.etEmail, "nobody@acme.example");
        click(screen, R.id.btSubmit);
        // A well-formed address the site does not know gets a reply other than "1", so the error
        // dialog shows and the screen stays open.
        clickOk(assertDialog(R.string.Reset_Error_content));
        assertFalse(reset.isFinishing());
    }
}
