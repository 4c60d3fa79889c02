/*
 * Robolectric tests that drive the main screen's settings tab by clicks, then check what the views
 * show and what ends up in shared preferences, on external storage or at the local API server.
 * setUp resets the app's singletons and starts the server before each test builds its own screens,
 * so no test sees another's state. Screens are chained through the intents they record: follow
 * checks and builds the next activity from a row tap, and pick and openSettings rebuild
 * MainActivity from the restart intent that a language choice sends.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static com.ralretra.online.offline.musicplayer.free.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import apistub.ApiStubServer;

/**
 * The settings tab: lock screen and headset switches, cache size and clearing, language, privacy
 * page, feedback and sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Application context used to read and write shared preferences and to send media button
     * broadcasts.
     */
    private Application app;
    /**
     * Kept so the feedback test can count and read what the server received.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts so that no singleton state from an earlier test leaks in.
        AppHost.resetSingletons();
        server = AppHost.startServer("2");
        // StateHolder is given media type "2", the same value the server was started with.
        StateHolder.getInstance().setMediaType("2");
        app = RuntimeEnvironment.getApplication();
    }

    /** A main screen showing its settings tab. */
    private static MainActivity openSettings(Intent intent) {
        // A null intent, from the overload below, gives a plain launch; setup() takes the activity
        // through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling after the tab click lets the fragment switch and any posted work finish before a
        // test reads the tab's views.
        main.findViewById(R.id.tagSettings).performClick();
        AppHost.idle();
        return main;
    }

    private static MainActivity openSettings() {
        return openSettings(null);
    }

    /** Taps the row and builds the screen it starts. */
    private static <T extends Activity> T follow(Activity from, int row, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each row tap must be followed by
        // one read of it.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class first makes a wrong route fail here instead of building an
        // unexpected screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private void pressNext() {
        // A down event followed by an up event make one full press of the next key, each sent as
        // its own ACTION_MEDIA_BUTTON broadcast.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        // Idling lets the receivers handle both broadcasts before the caller checks the current
        // track.
        AppHost.idle();
    }

    @Test
    public void lockAndHeadsetSwitchesFlipTheirStoredValues() throws Exception {
        // Services must be running and a track playing so that a next press has a visible effect
        // on the current track.
        AppHost.startServices();
        RemoteControl.getInstance().replacePlaylist(PlaybackTest.tracks(2));
        RemoteControl.getInstance().playIndex(0);
        AppHost.idle();
        MainActivity main = openSettings();
        View lock = main.findViewById(R.id.lockSwitch);
        View headset = main.findViewById(R.id.headsetSwitch);
        // With nothing stored, the lock screen switch starts on.
        assertTrue(lock.isSelected());

        main.findViewById(R.id.lockLayout).performClick();
        assertFalse(lock.isSelected());
        assertFalse(SharedPrefs.getBoolean(app, "_lock_screen_", true));
        main.findViewById(R.id.lockLayout).performClick();
        assertTrue(lock.isSelected());
        assertTrue(SharedPrefs.getBoolean(app, "_lock_screen_", false));

        // The headset switch shows what BridgeService does: off until turned on.
        assertFalse(headset.isSelected());
        // With the headset switch off, the press is ignored and track t0 stays current.
        pressNext();
        assertEquals("t0", RemoteControl.getInstance().getCurrentMusic().id);
        main.findViewById(R.id.headsetLayout).performClick();
        assertTrue(headset.isSelected());
        // Once the switch is on, the same press advances to t1.
        pressNext();
        assertEquals("t1", RemoteControl.getInstance().getCurrentMusic().id);
    }

    @Test
    public void cacheSizeShowsAndClearsAfterConfirming() throws Exception {
        // The tab measures this directory under external storage.
        File cache = new File(Environment.getExternalStorageDirectory(), "freeOnLineMusic/cache/");
        cache.mkdirs();
        File cached = new File(cache, "song");
        // setLength creates the file at 1536 bytes without writing any content.
        new RandomAccessFile(cached, "rw").setLength(1536);
        MainActivity main = openSettings();
        // With one decimal: 1536 bytes show as 1.5KB.
        assertEquals("1.5KB", text(main, R.id.cacheSize));

        // The first tap is cancelled, so the file and the shown size must both stay as they were.
        main.findViewById(R.id.cacheLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete_cache), ((TextView) confirm.findViewById(R.id.body)).getText().toString());
        confirm.findViewById(R.id.negative).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(cached.exists());
        assertEquals("1.5KB", text(main, R.id.cacheSize));

        main.findViewById(R.id.cacheLayout).performClick();
        // Confirming deletes the file, and the size is then shown as "0B".
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", text(main, R.id.cacheSize));

        // Shown again, the tab reads the size anew.
        new RandomAccessFile(cached, "rw").setLength(3 * 1024 * 1024 + 5);
        // Leaving for the home tab and coming back makes the tab show again, so it reads the size
        // once more.
        main.findViewById(R.id.tagHome).performClick();
        main.findViewById(R.id.tagSettings).performClick();
        AppHost.idle();
        // The file now holds 3145733 bytes; divided by 1048576 that is about 3.0000048, which
        // shows as "3.0MB" at one decimal, so the five extra bytes do not show.
        assertEquals("3.0MB", text(main, R.id.cacheSize));
    }

    @Test
    public void chosenLanguageIsSavedAndUsedByNewScreens() throws Exception {
        MainActivity main = openSettings();
        // With no language stored, the row shows the default label and the English entry is not
        // marked.
        assertEquals(main.getString(R.string.language_default), text(main, R.id.languageState));
        LanguageActivity languages = follow(main, R.id.languageLayout, LanguageActivity.class);
        assertFalse(languages.findViewById(R.id.languageEn).isSelected());

        // The tap stores the code, finishes the picker and starts MainActivity again with
        // FLAG_ACTIVITY_CLEAR_TASK, so the earlier screens are dropped.
        languages.findViewById(R.id.languageDe).performClick();
        assertTrue(languages.isFinishing());
        assertEquals("de", SharedPrefs.getString(app, "_language_", null));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The restarted screens read in German: tabs, settings rows, then the library's tiles.
        MainActivity again = openSettings(restart);
        // The rebuilt activity's configuration carries the stored locale.
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(again.getString(R.string.language_de), text(again, R.id.languageState));
        // The German words are checked as literal strings instead of through getString, so they
        // prove that the German resources are the ones in use.
        shows(again, "Startseite", "Mediathek", "Suche", "Einstellungen", "Sprache", "Headset-Steuerung");
        // A picker opened from the German screen is itself German and marks only the German entry.
        languages = follow(again, R.id.languageLayout, LanguageActivity.class);
        assertEquals("de", languages.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(languages.findViewById(R.id.languageDe).isSelected());
        assertFalse(languages.findViewById(R.id.languageEn).isSelected());
        // The library tab is opened after the locale change, so its tiles are built in German too.
        again.findViewById(R.id.tagLibrary).performClick();
        shows(again, "Titel", "Künstler");

        // The Japanese choice is made from the German picker, so a change from one stored language
        // to another is tested as well.
        again = pick(languages, R.id.languageJa);
        shows(again, "ホーム", "ライブラリ", "設定", "言語", "ヘッドセット操作");
        again.findViewById(R.id.tagLibrary).performClick();
        shows(again, "曲", "アーティスト");

        // Switching back to English restores the English labels.
        again = pick(follow(again, R.id.languageLayout, LanguageActivity.class), R.id.languageEn);
        shows(again, "Home", "Library", "Settings", "Language", "Headset control");
    }

    /** Picks a language and opens the settings of the main screen it restarts. */
    private static MainActivity pick(LanguageActivity languages, int language) {
        // The click is what records the restart intent read on the next line.
        languages.findViewById(language).performClick();
        return openSettings(shadowOf(languages).getNextStartedActivity());
    }

    private static void shows(Activity activity, String... texts) {
        // Idles first so that views posted by a tab switch exist before the search.
        AppHost.idle();
        for (String text : texts) {
            // The searched text is also the failure message, so a failing check names the missing
            // string.
            assertNotNull(text, withText(activity.getWindow().getDecorView(), text));
        }
    }

    @Test
    public void storedLanguageCodeMatchesByPrefix() throws Exception {
        // A code with a region still names its language; an unknown one is shown as stored.
        SharedPrefs.putValue(app, "_language_", "zh-TW");
        // "zh-TW" matches the Chinese entry by its prefix, so the row shows the Chinese label.
        MainActivity main = openSettings();
        assertEquals(main.getString(R.string.language_ch), text(main, R.id.languageState));
        // The same prefix match marks the Chinese entry in the picker.
        assertTrue(follow(main, R.id.languageLayout, LanguageActivity.class).findViewById(R.id.languageZh).isSelected());

        // A code with no known match is shown exactly as stored.
        SharedPrefs.putValue(app, "_language_", "xx");
        main = openSettings();
        assertEquals("xx", text(main, R.id.languageState));
        LanguageActivity languages = follow(main, R.id.languageLayout, LanguageActivity.class);
        // An unknown code leaves none of the checked entries marked.
        for (int id : new int[]{R.id.languageEn, R.id.languageZh, R.id.languageDe}) {
            assertFalse(languages.findViewById(id).isSelected());
        }
    }

    @Test
    public void privacyPageShowsThePolicy() throws Exception {
        // The privacy row opens its own activity, which follow checks and builds.
        PrivacyActivity privacy = follow(openSettings(), R.id.privacyLayout, PrivacyActivity.class);
        String body = text(privacy, R.id.body);
        // The body begins with indentation and has a blank line before the contact heading.
        assertTrue(body.startsWith("      We collects information from you"));
        assertTrue(body.contains("\n\nContact Us"));
    }

    @Test
    public void feedbackNeedsSongAndSingerThenReachesTheServer() throws Exception {
        // The send button is found by its label, since it is looked up through its text and not
        // through an id.
        FeedBackActivity feedback = follow(openSettings(), R.id.feedbacklayout, FeedBackActivity.class);
        View send = withText(feedback.getWindow().getDecorView(), feedback.getString(R.string.send));
        // The count before sending lets the test prove that failed attempts add nothing to the
        // server.
        int before = server.feedback().size();

        // The song field is checked first: with both fields empty, only the song toast appears.
        send.performClick();
        assertEquals(feedback.getString(R.string.song_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.songName)).setText("Paper Boats");
        send.performClick();
        assertEquals(feedback.getString(R.string.singer_not_null), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertEquals(before, server.feedback().size());

        ((EditText) feedback.findViewById(R.id.singerName)).setText("Nora Vale");
        send.performClick();
        // The loading layer shows at once, before the server answers.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.layoutLoading).getVisibility());
        // The activity finishes only once the send has completed.
        AppHost.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The newest feedback entry holds the song at index 0 and the singer at index 1.
        String[] sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("Paper Boats", sent[0]);
        assertEquals("Nora Vale", sent[1]);
    }

    @Test
    public void signInThroughTheStandInFails() throws Exception {
        MainActivity main = openSettings();
        // The login row starts an activity for a result with request code 1000.
        main.findViewById(R.id.layoutLogin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);

        // A cancelled result counts as a failed sign-in.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.log_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the button text stays on login and the quit row stays hidden.
        assertEquals(main.getString(R.string.login), text(main, R.id.logText));
        assertEquals(View.GONE, main.findViewById(R.id.quitLayout).getVisibility());
    }
}
