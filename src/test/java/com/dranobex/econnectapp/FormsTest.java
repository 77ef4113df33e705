/*
 * Robolectric tests that fill the request-information and callback forms through the UI and
 * compare what the site received, field by field. fillContact opens a form from the menu and types
 * the shared contact fields. submitAndReturnHome expects the success dialog, the return to home
 * and exactly one new received form. Each rules test clicks submit repeatedly to walk through the
 * validation dialogs in the order the form raises them.
 */
package com.dranobex.econnectapp;

import android.view.View;
import android.widget.EditText;

import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.HomeFragment;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Request information (formID 2) and Request a callback (formID 1). */
public class FormsTest extends Screens {

    static View fillContact(HomeActivity home, int menuItem) {
        View form = open(home, menuItem).getView();
        type(form, R.id.etName, "Ann Lee");
        type(form, R.id.etPhone, "555-0199");
        type(form, R.id.etEmail, "ann@acme.example");
        return form;
    }

    static JSONObject submitAndReturnHome(HomeActivity home, View form) throws Exception {
        int before = SITE.forms.size();
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.send_success_content));
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(before + 1, SITE.forms.size());
        return SITE.forms.get(before);
    }

    /** Checks the named fields of what the site received, as key, value, key, value. */
    static void assertSent(JSONObject sent, Object... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) {
            // Pairs are read two at a time, and the key also serves as the failure message. An odd
            // argument count throws ArrayIndexOutOfBoundsException at the last key.
            assertEquals((String) fields[i], String.valueOf(fields[i + 1]), sent.getString((String) fields[i]));
        }
    }

    @Test
    public void requestInformationReachesTheSite() throws Exception {
        HomeActivity home = enterCode("ACME2026");
        View form = fillContact(home, R.id.menuRequestInfo);
        assertTrue(text(form.findViewById(R.id.tvTitle)).contains("from Harbor EAP."));
        // Ticking call makes the second row visible. The rules test shows that the row becomes
        // invisible again for e-mail.
        click(form, R.id.cbCall);
        assertEquals(View.VISIBLE, form.findViewById(R.id.llSecond).getVisibility());
        click(form, R.id.cbYes);
        click(form, R.id.cbCounsel);

        JSONObject sent = submitAndReturnHome(home, form);
        // prefer is 0 for call and 1 for e-mail, as the rules test shows. A ticked topic is sent
        // as 1 and an unticked one as 0.
        assertSent(sent, "formID", 2, "group_id", 7, "senderName", "Ann Lee", "senderPhone", "555-0199",
                "senderEmail", "ann@acme.example", "prefer", 0, "messagesAllowed", 1, "counseling", 1, "anxiety", 0);
        // Nine keys in all, so this form sends no other field.
        assertEquals(9, sent.length());
    }

    @Test
    public void requestInformationRules() throws Exception {
        HomeActivity home = enterCode("ACME2026");
        View form = fillContact(home, R.id.menuRequestInfo);
        int before = SITE.forms.size();
        // The same CheckBox_NoClick_error dialog answers three different gaps, so only the clicks
        // between the submits tell them apart.
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CheckBox_NoClick_error));
        click(form, R.id.cbCall);
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CheckBox_NoClick_error));
        click(form, R.id.cbEmail);
        assertEquals(View.INVISIBLE, form.findViewById(R.id.llSecond).getVisibility());
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CheckBox_NoClick_error));
        type(form, R.id.etEmail, "ann at acme");
        click(form, R.id.cbOther);
        click(form, R.id.btSubmit);
        // Once every box is settled, only the malformed address is left. It stops the send with a
        // field error and no dialog.
        assertNotNull(((EditText) form.findViewById(R.id.etEmail)).getError());
        assertEquals(before, SITE.forms.size());

        type(form, R.id.etEmail, "ann@acme.example");
        JSONObject sent = submitAndReturnHome(home, form);
        // After the switch to e-mail, the hidden yes/no is sent as 0.
        assertSent(sent, "prefer", 1, "messagesAllowed", 0, "counseling", 0, "anxiety", 1);
    }

    @Test
    public void callbackReachesTheSite() throws Exception {
        HomeActivity home = enterCode("ACME2026");
        View form = fillContact(home, R.id.menuCallback);
        click(form, R.id.cbNo);
        click(form, R.id.cbGrief);
        click(form, R.id.cbStress);

        JSONObject sent = submitAndReturnHome(home, form);
        // Eighteen keys, so unticked topics such as angerManagement are still sent, as 0.
        assertEquals(18, sent.length());
        assertSent(sent, "formID", 1, "group_id", 7, "senderName", "Ann Lee", "messagesAllowed", 0, "grief", 1, "stress", 1,
                "angerManagement", 0, "other", 0);
    }

    @Test
    public void callbackRulesAndRefusedSend() {
        HomeActivity home = enterCode("ACME2026");
        View form = fillContact(home, R.id.menuCallback);
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.CheckBox_NoClick_error));
        click(form, R.id.cbYes);
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.MultiCheckBox_NoClick_error));

        // Changing the saved group id to one the site rejects turns the next send into a failure.
        // The test then expects the error dialog and the form still on screen.
        MPreferenceManager.saveIntInformation(home, "group_id", 99);
        click(form, R.id.cbFamily);
        click(form, R.id.btSubmit);
        clickOk(assertDialog(R.string.send_error_content));
        assertSame(form, shown(home).getView());
    }
}
