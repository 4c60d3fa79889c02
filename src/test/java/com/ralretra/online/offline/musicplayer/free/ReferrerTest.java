package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ralretra.online.offline.musicplayer.free.natural.AdReceiver;
import com.ralretra.online.offline.musicplayer.free.natural.FacebookReferrerHelper;
import com.ralretra.online.offline.musicplayer.free.natural.ReferrerHelper;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

/**
 * Install referrer tracking: the store's INSTALL_REFERRER broadcast, the store's referrer client (no
 * store app here) and Facebook's deferred link (its stand-in answers that there is nothing), and the ad_user flag the
 * splash sends with the switch request.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void campaignReferrerSendsAdUserWithSwitch() throws Exception {
        AppHost.startServer("2");
        app.sendBroadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=google&utm_campaign=spring"));
        AppHost.idle();
        assertEquals("utm_source=google&utm_campaign=spring", SharedPrefs.getString(app, "install_referrer", null));

        List<HttpUrl> sent = recordRequests();
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.idleFor(1000);
        AppHost.waitFor(() -> switchRequest(sent) != null);
        assertEquals("1", switchRequest(sent).queryParameter("ad_user"));
        // The ad install is counted once.
        assertTrue(SharedPrefs.getBoolean(app, "isHaveTrackedInstallReferer", false));
    }

    @Test
    public void referrerRules() throws Exception {
        // Nothing stored, and Facebook has no deferred link: not an ad user.
        FacebookReferrerHelper.fetchFacebookReferrer(app);
        assertNull(SharedPrefs.getString(app, "com.facebook.vending.INSTALL_REFERRER", null));
        assertEquals("0", ReferrerHelper.reportAdInstall(app));

        // An organic referrer is not an ad; the store's client is asked and, with no store app,
        // answers at once that it is unavailable, before "null" is stored.
        new AdReceiver().onReceive(app, new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=google-play&utm_medium=organic"));
        AppHost.idle();
        assertEquals("null", SharedPrefs.getString(app, INSTALL_REFERRER, null));
        assertEquals("0", ReferrerHelper.reportAdInstall(app));
        assertFalse(SharedPrefs.getBoolean(app, "isHaveTrackedInstallReferer", false));

        // Without a "referrer" extra, the extras are kept as JSON; a campaign among them is an ad.
        new AdReceiver().onReceive(app, new Intent(INSTALL_REFERRER).putExtra("campaign", "spring").putExtra("n", 3));
        JSONObject extras = new JSONObject(SharedPrefs.getString(app, "install_referrer", null));
        assertEquals("spring", extras.getString("campaign"));
        assertEquals(3, extras.getInt("n"));
        assertEquals("1", ReferrerHelper.reportAdInstall(app));

        // Another action, or none, is ignored.
        new AdReceiver().onReceive(app, new Intent().putExtra("referrer", "other"));
        new AdReceiver().onReceive(app, new Intent("other").putExtra("referrer", "other"));
        assertEquals(3, new JSONObject(SharedPrefs.getString(app, "install_referrer", null)).getInt("n"));

        // Any stored Facebook link makes an ad user.
        SharedPrefs.remove(app, "install_referrer");
        assertEquals("0", ReferrerHelper.reportAdInstall(app));
        SharedPrefs.putValue(app, "com.facebook.vending.INSTALL_REFERRER", "target=x");
        assertEquals("1", ReferrerHelper.reportAdInstall(app));
    }

    /** Puts a recording interceptor into the app's HTTP client; returns the list it fills. */
    private static List<HttpUrl> recordRequests() throws Exception {
        List<HttpUrl> sent = new CopyOnWriteArrayList<>();
        HttpClient http = HttpClient.getInstance();
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(http, http.getClient().newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    private static HttpUrl switchRequest(List<HttpUrl> sent) {
        for (HttpUrl url : sent) {
            if (url.encodedPath().equals("/musicapi/getSwitcs")) {
                return url;
            }
        }
        return null;
    }
}
