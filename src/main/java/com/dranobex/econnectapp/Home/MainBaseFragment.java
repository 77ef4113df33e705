/*
 * Gives screens a typed reference to their host activity, set in onAttach, and forwards error
 * dialogs to it. Attaching to any activity other than HomeActivity throws ClassCastException.
 */
package com.dranobex.econnectapp.Home;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the screens that HomeActivity shows; parent is that activity.
 */
public class MainBaseFragment extends Fragment {
    protected HomeActivity parent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (HomeActivity) context;
    }

    public void errorAlert(String title, String content) {
        parent.errorAlert(title, content);
    }
}
