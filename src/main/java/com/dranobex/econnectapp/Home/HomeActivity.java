/*
 * Single activity that hosts every main screen in R.id.container and switches screens by replacing
 * the fragment there. The options menu drives navigation. Two saved flags shape its counselor
 * item: "counselor_connect" decides whether the item appears, and "personal_remember" decides its
 * title and whether it opens the login or the connect screen. UpdateMenuItem lets other code ask
 * for the menu to be rebuilt after those flags change.
 */
package com.dranobex.econnectapp.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dranobex.econnectapp.CounselorConnectLogin.CounselorConnectFragment;
import com.dranobex.econnectapp.CounselorConnectLogin.CounselorLoginFragment;
import com.dranobex.econnectapp.Home.Requestinfo.RequestInfoFragment;
import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.RequestCallback.CallbackFragment;
import com.dranobex.econnectapp.ResourceCenter.ResourceFragment;
import com.dranobex.econnectapp.Utils.BaseActivity;
import com.dranobex.econnectapp.Utils.MPreferenceManager;

/**
 * Hosts every screen of the app below its toolbar; the options menu switches between them.
 */
public class HomeActivity extends BaseActivity {

    /**
     * One value per screen that addFragment can show. HOMEFRAGMENT is also the fallback for any
     * value without its own case.
     */
    public enum FRAGMENTS {
        HOMEFRAGMENT, REQUESTINFOFRAGMENT, CALLBACKFRAGMENT, RESOURCEFRAGMENT, COUNSELORLOGINFRAGMENT, COUNSELORCONNECTFRAGMENT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // previous screen itself, and adding home here would replace that screen.
        if (savedInstanceState == null) {
            addFragment(FRAGMENTS.HOMEFRAGMENT);
        }
    }

    public void addFragment(FRAGMENTS fragments) {
        Fragment fragment;
        switch (fragments) {
            case REQUESTINFOFRAGMENT: fragment = RequestInfoFragment.newInstance(); break;
            case CALLBACKFRAGMENT: fragment = CallbackFragment.newInstance(); break;
            case RESOURCEFRAGMENT: fragment = ResourceFragment.newInstance(); break;
            case COUNSELORLOGINFRAGMENT: fragment = CounselorLoginFragment.newInstance(); break;
            case COUNSELORCONNECTFRAGMENT: fragment = CounselorConnectFragment.newInstance(); break;
            default: fragment = HomeFragment.newInstance();
        }
        // replace discards whatever screen was in the container, and nothing is added to the back
        // stack. Back therefore leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem counselorItem = menu.findItem(R.id.menuCounselor);
        // The flags are read each time the menu is built, so a change to them shows only after the
        // menu is invalidated.
        counselorItem.setVisible(MPreferenceManager.readBoolInformation(this, "counselor_connect"));
        counselorItem.setTitle(MPreferenceManager.readBoolInformation(this, "personal_remember") ? R.string.counselor_connect : R.string.counselor_login);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuHome: addFragment(FRAGMENTS.HOMEFRAGMENT); return true;
            case R.id.menuRequestInfo: addFragment(FRAGMENTS.REQUESTINFOFRAGMENT); return true;
            case R.id.menuCallback: addFragment(FRAGMENTS.CALLBACKFRAGMENT); return true;
            case R.id.menuResource: addFragment(FRAGMENTS.RESOURCEFRAGMENT); return true;
            case R.id.menuCounselor:
                addFragment(MPreferenceManager.readBoolInformation(this, "personal_remember") ? FRAGMENTS.COUNSELORCONNECTFRAGMENT : FRAGMENTS.COUNSELORLOGINFRAGMENT);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void UpdateMenuItem() {
        invalidateOptionsMenu();
    }
}
