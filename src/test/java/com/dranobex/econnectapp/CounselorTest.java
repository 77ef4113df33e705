/*
 * Robolectric tests of the counselor path: logging in from the menu, the connect form that opens,
 * its validation dialogs and the exact JSON it sends. The helpers build on each other. logIn
 * drives the login screen, logInAsMember waits for the connect screen, choose picks a spinner
 * option by text, and submit checks the confirmation before returning the newly received form.
 */
package com.dranobex.econnectapp;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.dranobex.econnectapp.CounselorConnectLogin.CounselorConnectFragment;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.HomeFragment;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Counselor login and the counselor connect form (formID 3). */
public class CounselorTest extends Screens {

    /** Logs in from the menu's counselor item and returns the screen shown after. */
    static View logIn(HomeActivity home, String name, String password) {
        // Opening the screen through the menu's counselor item reaches the login screen only while
        // personal_remember is false.
        View login = open(home, R.id.menuCounselor).getView();
        type(login, R.id.etName, name);
        type(login, R.id.etPassword, password);
        click(login, R.id.btLogin);
        return login;
    }

    static View logInAsMember(HomeActivity home) {
        logIn(home, "jdoe", "secret12");
        // The login reply arrives asynchronously, so the test waits for the screen swap instead of
        // asserting right away.
        await(() -> shown(home) instanceof CounselorConnectFragment);
        return shown(home).getView();
    }

    static void choose(View form, int spinner, String option) {
        Spinner list = form.findViewById(spinner);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on the item text. An option that is not in the list leaves the selection
            // unchanged.
            if (list.getItemAtPosition(i).equals(option)) list.setSelection(i);
        }
        // Draining the main looper lets the Spinner deliver its selection callback, which is what
        // shows or hides parts of the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject submit(HomeActivity home, View form) {
        // Counting before the click lets the checks below prove that exactly one form arrived and
        // that the returned form is the new one.
        int before = SITE.forms.size();
        click(form, R.id.btSubmit);
        AlertDialog dialog = awaitDialog();
        // Only the end of the message is compared, so wording earlier in the text can change
        // without failing the test.
        assertTrue(text(dialog.findViewById(android.R.id.message)).endsWith(" Harbor EAP at 555-0100."));
        clickOk(dialog);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(before + 1, SITE.forms.size());
        return SITE.forms.get(before);
    }

    @Test
    public void loginOpensTheConnectForm() {
        HomeActivity home = enterCode("ACME2026");
        View form = logInAsMember(home);
        assertEquals("2", MPreferenceManager.readStringInformation(home, "id"));
        assertFalse(MPreferenceManager.readStringInformation(home, "token").isEmpty());
        assertEquals("Counselor Connect", HomeActivityTest.counselorItem(home).getTitle().toString());
        assertEquals("SELECT OPTION", ((Spinner) form.findViewById(R.id.Spinner1)).getSelectedItem());
        assertEquals("SELECT OPTION", ((Spinner) form.findViewById(R.id.Spinner2)).getSelectedItem());
    }

    @Test
    public void rebuiltFormListsEachOptionOnce() {
        HomeActivity home = enterCode("ACME2026");
        logInAsMember(home);
        // Rebuilding the view runs the spinner setup again. The fixed counts show the options are
        // not appended a second time.
        View form = rebuildView(home);
        assertEquals(7, ((Spinner) form.findViewById(R.id.Spinner1)).getCount());
        assertEquals(3, ((Spinner) form.findViewById(R.id.Spinner2)).getCount());
    }

    @Test
    public void wrongPasswordIsRefused() {
        HomeActivity home = enterCode("ACME2026");
        View login = logIn(home, "jdoe", "wrong-password");
        assertDialog(R.string.CounselorLogin_Error_content);
        assertEquals(login, shown(home).getView());
        assertTrue(MPreferenceManager.readStringInformation(home, "token").isEmpty());
    }

    @Test
    public void connectRequestReachesTheSite() throws Exception {
        HomeActivity home = enterCode("ACME2026");
        View form = logInAsMember(home);
        choose(form, R.id.Spinner1, "Stress");
        choose(form, R.id.Spinner2, "CALL");
        assertEquals(View.VISIBLE, form.findViewById(R.id.llMessage).getVisibility());
        click(form, R.id.cbYes);
        click(form, R.id.cbMorning);
        click(form, R.id.cbWeekend);

        JSONObject sent = submit(home, form);
        // Comparing the whole string also fixes the key order and checks that availability lists
        // only the ticked boxes, Morning before Weekend.
        assertEquals("{\"formID\":3,\"senderID\":\"2\",\"primary\":\"Stress\",\"contact\":\"CALL\",\"messagesAllowed\":1,"
                + "\"availability\":[\"Morning\",\"Weekend\"]}", sent.toString());
    }

    @Test
    public void connectFormRules() throws Exception {
        HomeActivity home = enterCode("ACME2026");
        View form = logInAsMember(home);
        choose(form, R.id.Spinner1, "Family");
        // Each submit is stopped by the first rule still broken. Fixing one rule at a time shows
        // the order: second spinner, then an availability box, then the yes/no box that CALL
        // reveals.
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CounselorConnect_NoOption_Error));
        choose(form, R.id.Spinner2, "CALL");
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.MultiCheckBox_NoClick_error));
        click(form, R.id.cbEvening);
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CheckBox_NoClick_error));

        // Choosing EMAIL hides the message row, so the unanswered yes/no no longer blocks sending
        // and messagesAllowed is sent as 0.
        choose(form, R.id.Spinner2, "EMAIL");
        assertEquals(View.GONE, form.findViewById(R.id.llMessage).getVisibility());
        assertEquals(0, submit(home, form).getInt("messagesAllowed"));
    }
}
