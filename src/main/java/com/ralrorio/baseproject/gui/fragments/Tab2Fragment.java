/*
 * Shows a fragment whose only content is the WebView hoopo2, and keeps track of which page that
 * view is showing. prepareWebView asks PropertyManager for the start page and waits for an answer.
 * The listener that receives it picks how to load the page, records the current location, and
 * installs a WebViewClient. That client turns special link URLs into Event runs or browser opens,
 * and reports ordinary links through hoopo2.onlocationchanged before navigating.
 * getElementProperty reads back the recorded location, and the back key walks the WebView history
 * first.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.metta.hooponopono.CustomApplication;
import com.metta.hooponopono.R;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;

public class Tab2Fragment extends BaseFragment {

    /**
     * Maps each component key to its base URL, which is recorded only for file-based pages.
     * Intercepted file: links have this base cut off to give a relative location.
     */
    HashMap<String,String> relativeURL=new HashMap<>();
    HashMap<String,String> componentsURL=new HashMap<>();
    View element;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_tab2, container, false);
        // Built from the named definition hoopo2.onlocationchanged. prepareWebView gets null for
        // onReady and onError, so page-finished and error callbacks run nothing here.
        Event onLocationChanged = new Event(Event.getEvent("hoopo2.onlocationchanged", v.getContext()), CustomApplication.instance.currentActivity, v.getContext());
        prepareWebView("hoopo2",v.findViewById(R.id.hoopo2),"Hoopo.zip", "tab2.html", false, null, null, onLocationChanged);
        loadFromSource();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refresh(String eventName) {
        loadFromSource();
    }

    private void loadFromSource() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        {
            // Back is consumed while the WebView has history to return to. Only when it has none
            // does the base fragment decide.
            if (((WebView)v.findViewById(R.id.hoopo2)).canGoBack()) {
                ((WebView)v.findViewById(R.id.hoopo2)).goBack();
                return true;
            } else {
                return super.onBackPressed();
            }
        }
    }

    @Override
    public boolean getElementProperty(String name, PropertyManager.PropertyListener onResult,String tag) {
        // A null name is answered with null at once, and false reports that the property was not
        // handled.
        if (name == null) {
            onResult.onPropertyReady(tag, null);
            return false;
        }
        // Every "@element." is removed, so "@element.hoopo2.url" and "hoopo2.url" both match.
        // Super receives the stripped name.
        name = name.replace("@element.","");
        switch (name) {
            // This stays null until the start page has resolved.
            case "hoopo2.url": onResult.onPropertyReady(tag, componentsURL.get("hoopo2")); return true;
        }
        return super.getElementProperty(name, onResult, tag);
    }

    @Override
    public void setElementProperty(String name, Object value) {
        switch (name) {
        }

        super.setElementProperty(name, value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View element) {
        switch (element.getId()) {
        }
    }

    private void prepareWebView(String key,WebView element, String assetsSubfolder, String url, boolean zoomControl, Event onReady, Event onError, Event onLocationChanged) {
        element.getSettings().setJavaScriptEnabled(true);
        element.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        element.getSettings().setDomStorageEnabled(true);

        PropertyManager.PropertyListener propLoaded = new PropertyManager.PropertyListener() {
            @Override
            public void onPropertyReady(String forWhat, Object url) {

                String strURL = url == null ? null : url.toString();
                if (strURL == null) {
                    element.loadUrl("about:blank");
                } else if (strURL.startsWith("http")) {
                    element.loadUrl(strURL);
                    componentsURL.put(key, strURL);
                } else if (strURL.startsWith("@assets")) {
                    // substring(8) drops "@assets" plus one separator character, so
                    // "@assets/web/page.html" becomes "web/page.html".
                    String assetPath = strURL.substring(8);
                    element.loadUrl("file:///android_asset/" + assetPath);
                    componentsURL.put(key, strURL.substring(8));
                    // The base ends after the first '/' at index 8 or later in assetPath. If there
                    // is none, indexOf gives -1 and substring(0, 0) leaves only the asset root.
                    int index = assetPath.indexOf('/', 8);
                    String componentBaseURL = "file:///android_asset/" + assetPath.substring(0, index + 1);
                    relativeURL.put(key, componentBaseURL);
                } else {
                    // A bare .html name is read from the assetsSubfolder folder under cdz/web, and
                    // that folder becomes the base for later file links.
                    if (url.toString().endsWith(".html")) {
                        String path = "file:///android_asset/cdz/web/"+assetsSubfolder+"/" + url.toString();

                        element.loadUrl(path);
                        componentsURL.put(key, url.toString());
                        relativeURL.put(key, "file:///android_asset/cdz/web/"+assetsSubfolder+"/");
                    } else {
                        // Any other value is rendered as inline HTML, and the markup itself is
                        // stored as the location.
                        element.loadData(url.toString(), "text/html; charset=utf-8", "UTF-8");
                        componentsURL.put(key, url.toString());
                    }
                }
                element.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        if (onReady != null) {
                            onReady.execute(null);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (onError != null) {
                            onError.execute(null);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if (onError != null) {
                            onError.execute(null);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Link URLs starting with { or [ are passed to Event as an event
                        // definition and never loaded.
                        if (url.startsWith("{") ||
                                url.startsWith("[")) {
                            new Event(url, null, view.getContext()).execute(null);
                            return true;
                        } else if (url.startsWith("https://codoozer.functions/")) {
                            // The rest of the URL is an encoded JSON array describing the event
                            try {
                                // 27 is the length of the prefix just matched. A decode, parse or
                                // run failure is only logged, and the navigation is still
                                // cancelled.
                                Event ev = new Event(new JSONArray(URLDecoder.decode(url.substring(27))), null, element.getContext());
                                ev.execute(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else if (url.startsWith("external://")) {
                            CustomApplication.instance.openBrowser(url.substring(11));
                            return true;
                        } else if (onLocationChanged != null) {
                            String partURL;
                            if (url.startsWith("file:")) {
                                partURL = url.substring(relativeURL.get(key).length());
                            } else {
                                partURL = url;
                            }
                            // The location is stored before the event runs, so hoopo2.url already
                            // reports the target while its handlers execute.
                            componentsURL.put(key, partURL);
                            onLocationChanged.execute(new Event.EventListener() {
                                @Override
                                public void onSuccess() {
                                    // A successful event can still veto the load. onFailed does
                                    // nothing, so the current page stays.
                                    if (!onLocationChanged.shouldPreventWebNavigation()) {
                                        element.loadUrl(url);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                            return true;
                        }

                        return false; //Allow WebView to load url
                    }
                });
            }
        };

        // Names starting with @asset go through getKey and all others through get. Both answer on
        // propLoaded with the tag componentweb.
        if (url.startsWith("@asset")) {
            PropertyManager.getKey(url, element.getContext(), propLoaded, "componentweb");
        } else {
            PropertyManager.get(url, element.getContext(), propLoaded, "componentweb");
        }

        if (zoomControl) {
            element.getSettings().setBuiltInZoomControls(true);
            element.getSettings().setDisplayZoomControls(false);
        }

    }
}
