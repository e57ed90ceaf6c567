/*
 * Resolves a property name to a value and hands it to a listener. Names starting with @element. go
 * to the first visible BaseFragment of CustomApplication.instance.currentActivity, which must
 * already be set. Any other name is passed back unchanged as its own value, such as a plain URL.
 */
package com.ralrorio.baseproject.app.data;

import android.app.Fragment;
import android.content.Context;

import com.metta.hooponopono.CustomApplication;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;

public class PropertyManager {

    public interface PropertyListener {
        void onPropertyReady(String forWhat, Object value);
    }

    public static void get(String name, Context context, PropertyListener listener, String tag) {
        if (name.startsWith("@element.")) {
            for (Fragment fragment : CustomApplication.instance.currentActivity.getFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                    ((BaseFragment) fragment).getElementProperty(name, listener, tag);
                    return;
                }
            }
            // With no visible BaseFragment the listener is still called, with null.
            listener.onPropertyReady(tag, null);
        } else {
            listener.onPropertyReady(tag, name);
        }
    }

    public static void getKey(String name, Context context, PropertyListener listener, String tag) {
        listener.onPropertyReady(tag, name);
    }
}
