/*
 * Shows a splash layout, forwards each lifecycle step to ClientSdk, and moves on to MainActivity
 * 3000 ms after the storage and overlay permissions are found granted or the permission request is
 * answered. On every resume it fetches a Facebook referrer and, 1000 ms later, asks the server for
 * switches and sends a tracking request. Both delayed runnables run on the shared MainHandler and
 * are removed in onDestroy, and the pending switches request is cancelled there too.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.client.ClientSdk;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.JsonParser;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.natural.FacebookReferrerHelper;
import com.ralretra.online.offline.musicplayer.free.natural.ReferrerHelper;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    /**
     * Finishing right after the start takes the splash out of the back stack, so Back from
     * MainActivity does not return here.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    /** Posted on each resume; onDestroy removes it, so no fetch starts after destroy. */
    private Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchSwitches();
            reportCustomTrack();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ClientSdk.onCreate(this, new ClientSdk.Config());
        // Decides when jumpRunnable is posted; no other path in this class starts MainActivity.
        requestPermissionsAndJump();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClientSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientSdk.onResume(this);
        // The referrer fetch runs on every resume, not just the first, and the delayed fetch is
        // posted again each time.
        FacebookReferrerHelper.fetchFacebookReferrer(this);
        MainHandler.getInstance().postDelayed(fetchRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClientSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ClientSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        ClientSdk.onDestroy();
        // This tag must equal the one fetchSwitches passes to get. The "customTrack" request is
        // not cancelled here.
        HttpClient.getInstance().cancelRequests("getSwitchs");
        // Removing jumpRunnable keeps a destroyed splash from starting MainActivity later.
        MainHandler.getInstance().removeCallbacks(jumpRunnable);
        MainHandler.getInstance().removeCallbacks(fetchRunnable);
        super.onDestroy();
    }

    private void requestPermissionsAndJump() {
        // With all three permissions granted, the jump is scheduled at once. Otherwise all three
        // are requested with code 100, and onRequestPermissionsResult schedules the jump instead.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            // Removing first leaves at most one jump pending on the shared handler.
            MainHandler.getInstance().removeCallbacks(jumpRunnable);
            MainHandler.getInstance().postDelayed(jumpRunnable, 3000);
        } else {
            ActivityCompat.requestPermissions(
                    SplashActivity.this,
                    new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The jump is scheduled whatever the grant results are, so a denied request still reaches
        // MainActivity after 3000 ms; requestCode is not checked.
        MainHandler.getInstance().removeCallbacks(jumpRunnable);
        MainHandler.getInstance().postDelayed(jumpRunnable, 3000);
    }

    private void reportCustomTrack() {
        String url = "http://stats-host.example:8080?appid=YOUR_APP_ID";
        // No callback is passed, so the reply is never read; the tag customTrack is the name this
        // request could be cancelled by.
        HttpClient.getInstance().get(url, RequestParams.addCommonParams(null), "customTrack", null);
    }

    private void fetchSwitches() {
        String url = "http://music-api.example/musicapi/getSwitcs";
        Map<String, String> params = new HashMap<>();
        params.put("ad_user", ReferrerHelper.reportAdInstall(App.getInstance()));
        // A successful reply is handed whole to JsonParser.parseMediaType; a failure is ignored.
        HttpClient.getInstance().get(url, RequestParams.addCommonParams(params), "getSwitchs", new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                JsonParser.parseMediaType(json);
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
