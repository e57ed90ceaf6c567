/*
 * Runs a list of JSON actions, each an object whose action field names what to do. The list comes
 * either from a JSON string, where a single object is wrapped in a one-element list, or from a
 * named entry in the bundled cdz/events.json asset through getEvent. execute runs the actions in
 * order and reports one overall success or failure. preventWebNavigation records whether the list
 * asked the caller to stop a navigation.
 */
package com.ralrorio.baseproject.app;

import android.app.Activity;
import android.content.Context;

import com.metta.hooponopono.CustomApplication;
import com.ralrorio.baseproject.app.data.PropertyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class Event {

    public interface EventListener {
        void onSuccess();

        void onFailed();
    }

    private JSONArray actions;
    private final Context context;
    private boolean preventWebNavigation;

    public Event(JSONArray actions, Activity activity, Context context) {
        this.actions = actions;
        this.context = context;
    }

    public Event(String json, Activity activity, Context context) {
        this.context = context;
        try {
            // A leading brace means a single action, so both {...} and [{...}] work; on a parse
            // error actions stays null, and execute later reports onFailed.
            actions = json.startsWith("{") ? new JSONArray().put(new JSONObject(json)) : new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONArray getEvent(String name, Context context) {
        try (InputStream in = context.getAssets().open("cdz/events.json")) {
            // The \\A delimiter makes next return the whole file; a name that is not in it gives
            // an empty list.
            JSONArray event = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray(name);
            return event == null ? new JSONArray() : event;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public boolean shouldPreventWebNavigation() {
        return preventWebNavigation;
    }

    public void execute(EventListener listener) {
        // Reset on each call, so the flag reflects only this run. Actions before a failing one
        // have already taken effect: preventWebNavigation followed by an unknown action leaves the
        // flag true and still reports failure.
        preventWebNavigation = false;
        try {
            for (int i = 0; i < actions.length(); i++) {
                run(actions.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void run(JSONObject action) throws JSONException {
        switch (action.getString("action")) {
            case "preventWebNavigation":
                preventWebNavigation = true;
                break;
            case "openBrowser":
                Object[] url = new Object[1];
                // url[0] is read right after get returns, so this needs the listener to be called
                // synchronously; a null value makes toString throw, which execute reports as
                // failure.
                PropertyManager.get(action.getString("url"), context, (forWhat, value) -> url[0] = value, "url");
                CustomApplication.instance.openBrowser(url[0].toString());
                break;
            default:
                throw new JSONException("Unknown action " + action);
        }
    }
}
