/*
 * Reads the Play install referrer when this activity is created, then opens the app's default URL
 * through a browser-helper launcher activity. Every referrer outcome ends in connectTWA, which
 * appends the referrer (if any) as a query string, binds to Chrome's Custom Tabs service, and only
 * once that binding connects starts the launcher, unbinds and finishes.
 */
package com.talrilor.indoor;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class LauncherActivity extends AppCompatActivity implements InstallReferrerStateListener {
    /**
     * Built in onCreate and read again in the setup callback, so it must exist before the
     * connection reports back.
     */
    InstallReferrerClient referrerClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView for it to apply to this
        // window.
        setTheme(R.style.AppTheme_LauncherActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(this);

    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only the OK case passes a referrer; every other code, including unknown ones via
        // default, opens the plain URL.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                try {
                    ReferrerDetails details = referrerClient.getInstallReferrer();
                    connectTWA(details.getInstallReferrer());
                    // connectTWA only starts an asynchronous bind, so ending the referrer
                    // connection here does not wait on the browser launch.
                    referrerClient.endConnection();
                } catch (RemoteException err) {
                    err.printStackTrace();
                    connectTWA();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                connectTWA();
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
            default:
                // Connection couldn't be established
                connectTWA();
                break;
        }

    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        connectTWA();
    }

    protected void connectTWA() {
        connectTWA("");
    }

    protected void connectTWA(String referrer) {
        String URL;
        // For example, a referrer "utm_source=x" yields defaultUrl + "?utm_source=x"; an empty one
        // leaves defaultUrl unchanged.
        if (referrer.length()>0){
            URL = this.getResources().getString(R.string.defaultUrl) + "?" + referrer;
        } else {
            URL = this.getResources().getString(R.string.defaultUrl);
        }
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                Intent intent = new Intent();
                // The target class is named by string in the package from the package_name
                // resource, with the URL carried as intent data.
                intent.setClassName(getResources().getString(R.string.package_name), "com.google.androidbrowserhelper.trusted.LauncherActivity");
                intent.setData(Uri.parse(URL));
                LauncherActivity.this.startActivity(intent);
                unbindService(this);
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A dropped connection closes this activity without launching anything.
                finish();
            }
        });
    }
}
