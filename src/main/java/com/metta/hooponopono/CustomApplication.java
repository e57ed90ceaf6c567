/*
 * Keeps the running application in a static field, with the activity MainActivity registers, so
 * code holding no Context can open URLs and reach fragments.
 */
package com.metta.hooponopono;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class CustomApplication extends Application {

    public static CustomApplication instance;

    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when starting an activity from an Application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
