/*
 * Base for the tab fragments. MainActivity routes the back key to onBackPressed, and
 * PropertyManager routes @element. lookups to getElementProperty; both defaults decline, and the
 * lookup answers null.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.app.Fragment;
import android.view.View;

import com.ralrorio.baseproject.app.data.PropertyManager;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View v;

    public abstract void refresh(String eventName);

    public boolean onBackPressed() {
        return false;
    }

    public boolean getElementProperty(String name, PropertyManager.PropertyListener onResult, String tag) {
        onResult.onPropertyReady(tag, null);
        return false;
    }

    public void setElementProperty(String name, Object value) {
    }
}
