/*
 * Robolectric tests of HomeActivity's navigation and its counselor menu item. The item is read
 * from the toolbar's menu because setSupportActionBar places the options menu there.
 */
package com.dranobex.econnectapp;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dranobex.econnectapp.CounselorConnectLogin.CounselorConnectFragment;
import com.dranobex.econnectapp.CounselorConnectLogin.CounselorLoginFragment;
import com.dranobex.econnectapp.Home.HomeActivity;
import com.dranobex.econnectapp.Home.HomeFragment;
import com.dranobex.econnectapp.Home.Requestinfo.RequestInfoFragment;
import com.dranobex.econnectapp.RequestCallback.CallbackFragment;
import com.dranobex.econnectapp.ResourceCenter.ResourceFragment;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends Screens {

    static MenuItem counselorItem(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuCounselor);
    }

    @Test
    public void menuOpensEveryScreen() {
        HomeActivity home = enterCode("ACME2026");
        // A fresh activity shows home first, with a welcome built from the saved group and partner
        // names.
        assertTrue(shown(home) instanceof HomeFragment);
        String welcome = text(home.findViewById(R.id.tvTitle));
        assertTrue(welcome, welcome.contains("Acme Corporation") && welcome.contains("Harbor EAP"));

        assertTrue(open(home, R.id.menuRequestInfo) instanceof RequestInfoFragment);
        assertTrue(open(home, R.id.menuCallback) instanceof CallbackFragment);
        assertTrue(open(home, R.id.menuResource) instanceof ResourceFragment);
        // With personal_remember unset, the counselor item leads to the login screen rather than
        // the connect screen.
        assertTrue(open(home, R.id.menuCounselor) instanceof CounselorLoginFragment);
        assertTrue(open(home, R.id.menuHome) instanceof HomeFragment);
    }

    @Test
    public void counselorItemFollowsTheGroupAndTheLogin() {
        HomeActivity home = enterCode("ACME2026");
        assertTrue(counselorItem(home).isVisible());
        assertEquals("Counselor Login", counselorItem(home).getTitle().toString());

        MPreferenceManager.saveBoolInformation(home, "personal_remember", true);
        // Saving the flag alone changes nothing visible. UpdateMenuItem invalidates the menu, and
        // the test waits because the rebuild is posted rather than done immediately.
        home.UpdateMenuItem();
        await(() -> counselorItem(home).getTitle().toString().equals("Counselor Connect"));
        assertTrue(open(home, R.id.menuCounselor) instanceof CounselorConnectFragment);

        MPreferenceManager.saveBoolInformation(home, "counselor_connect", false);
        // counselor_connect is read only when a menu is built, so a new activity is set up to see
        // a group without it.
        HomeActivity otherGroup = Robolectric.setupActivity(HomeActivity.class);
        // The toolbar menu is filled after setup, so the test waits for the item to exist.
        await(() -> counselorItem(otherGroup) != null);
        assertFalse(counselorItem(otherGroup).isVisible());
    }
}
