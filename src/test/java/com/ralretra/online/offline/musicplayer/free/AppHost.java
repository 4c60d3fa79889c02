package com.ralretra.online.offline.musicplayer.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.player.music.BridgeService;
import com.ralretra.online.offline.musicplayer.free.player.music.PlayService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import apistub.ApiStubServer;

/**
 * Plays the Android host's part under Robolectric, for the start command and the tests: the API stub
 * behind the JVM's proxy setting, the services the app starts and binds, the media MediaPlayer may play,
 * and screenshots. It creates real app classes only.
 */
final class AppHost {
    static ApiStubServer server;

    private AppHost() {
    }

    /**
     * One stub per Robolectric sandbox, in the given media mode ("2" music, "1" video). The JVM's
     * proxy setting is shared by the sandboxes, so each call points it at this sandbox's stub.
     */
    static ApiStubServer startServer(String mode) throws Exception {
        if (server == null) {
            server = ApiStubServer.start(mode);
        }
        server.useAsProxy();
        server.setMode(mode);
        return server;
    }

    /**
     * Robolectric records startService and bindService; Android would run them. So this creates
     * PlayService, answers BridgeService's bind with PlayService's binder, and creates BridgeService.
     * MediaPlayer is told that every source plays for two seconds.
     */
    static BridgeService startServices() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Application app = RuntimeEnvironment.getApplication();
        PlayService play = Robolectric.buildService(PlayService.class).create().get();
        Intent bind = new Intent(app, PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, PlayService.class), play.onBind(bind));
        BridgeService bridge = Robolectric.buildService(BridgeService.class).create().get();
        idle();
        return bridge;
    }

    /**
     * In the stub's place as the JVM's proxy, a server that answers every request with this JSON,
     * encoded as the API encodes it, once gate is open. The next startServer points the proxy back.
     */
    static HttpServer answerAll(String json, CountDownLatch gate) throws Exception {
        byte[] body = ApiStubServer.encode(json).getBytes(StandardCharsets.US_ASCII);
        HttpServer answer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answer.setExecutor(Executors.newCachedThreadPool());
        answer.start();
        System.setProperty("http.proxyHost", answer.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(answer.getAddress().getPort()));
        return answer;
    }

    /** Waits, leaving the main looper alone, until the app's API client has no call left. */
    static void waitForCalls() throws Exception {
        okhttp3.Dispatcher calls = com.ralretra.online.offline.musicplayer.free.net.HttpClient.getInstance()
                .getClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view showing this text, for the buttons that have no id. */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting OkHttp's threads answer meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each test gets a new Application, but the app's singletons (and the download manager's records)
     * live in static fields that outlive it; clearing them gives each test a fresh app, as a new
     * process would. The download manager keeps the setup that this test's App.onCreate gave it.
     */
    static void resetSingletons() throws Exception {
        String p = "com.ralretra.online.offline.musicplayer.free.";
        String[] names = {p + "database.DatabaseManager", p + "util.StateHolder", p + "util.MainHandler",
                p + "util.scan.MediaScannerHelper", p + "tracking.ViewUpdateHub", p + "tracking.RefreshNotifier",
                p + "tracking.RecentNotifier", p + "tracking.PlaybackManager", p + "tracking.MediaChangeNotifier",
                p + "player.music.notification.PlayerNotification", p + "player.music.PlaybackListeners",
                p + "player.music.RemoteControl", p + "player.music.CacheUtils", p + "player.music.player.HeadSet",
                p + "player.video.VideoPlayerManager", p + "net.HttpClient", "org.wlf.filedownloader.FileDownloader"};
        for (String name : names) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers()) && name.startsWith(p)) {
                    field.set(null, null);
                }
            }
        }
    }
}
