/*
 * Base for the Robolectric tests. It starts a local HTTP site once, when the class is initialised,
 * and points the app at it through a system property. It also grants the launcher's permissions
 * before every test and offers the steps the tests repeat. Most steps act and then idle the main
 * looper so that posted work runs before the next check, while steps that wait on network replies
 * go through await. enterCode and open are used in that order: log in with a group code to get
 * HomeActivity, then pick a screen from its menu.
 */
package com.dranobex.econnectapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranobex.econnectapp.Home.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import site.StandInSite;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in site (started once, before ServerURLs reads its address) and
 * the steps a member takes on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    static final StandInSite SITE;

    static {
        try {
            SITE = new StandInSite("stubs/site.json");
            // Port 0 lets the system pick a free port; the returned base address ends in
            // /wp-json/.
            System.setProperty("econnect.base_url", SITE.start(0));
        } catch (Exception e) {
            // Failing here stops the class from initialising, so every test extending Screens
            // errors instead of running without a server.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The member has allowed the permissions that the launcher asks for. */
    @Before
    public void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, CALL_PHONE);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        // At most 500 rounds of a 20 ms sleep make the ten seconds. The condition is checked
        // before each round and again right after the idle, so a condition met without waiting
        // costs no sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The pause gives work off the main thread, such as HTTP calls to SITE, time to
                // arrive before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static AlertDialog awaitDialog() {
        // Any showing AlertDialog counts, as long as it is the latest one made, so a dialog still
        // open from an earlier step satisfies this at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an error or success dialog and checks its message. */
    static AlertDialog assertDialog(int message) {
        AlertDialog dialog = awaitDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message), text(dialog.findViewById(android.R.id.message)));
        return dialog;
    }

    static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the group code on the launcher and returns the HomeActivity that it starts. */
    static HomeActivity enterCode(String code) {
        SubmitCodeActivity submit = Robolectric.setupActivity(SubmitCodeActivity.class);
        type(submit.getWindow().getDecorView(), R.id.etUserName, code);
        click(submit.getWindow().getDecorView(), R.id.btLogin);
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at, and HomeActivity is
        // built from that same intent.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(submit).getNextStartedActivity()).setup().get();
    }

    /** Picks the menu item and returns the screen that HomeActivity shows. */
    static Fragment open(HomeActivity home, int menuItem) {
        shadowOf(home).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(home);
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Destroys the shown screen's view and builds it again on the same fragment (detach, attach). */
    static View rebuildView(HomeActivity home) {
        Fragment screen = shown(home);
        // commitNow runs each transaction at once. Detach destroys the view and attach makes a new
        // one, so views taken before this call are stale.
        home.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        return screen.getView();
    }

    static Intent nextStarted(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
