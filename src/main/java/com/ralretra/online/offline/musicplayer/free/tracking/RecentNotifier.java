/*
 * Records recently played media and tells listeners about the updated history. addRecent wraps a
 * video or music in a Recent and saves it through DatabaseManager on an RxJava io thread. It then
 * reloads the full list on that thread and hands it to notifyRecentChanged on the Android main
 * thread. notifyRecentChanged can also be called directly with any list.
 */
package com.ralretra.online.offline.musicplayer.free.tracking;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Recent;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;

import io.reactivex.Observable;

import java.util.ArrayList;

public final class RecentNotifier {
    private ArrayList<RecentListener> listeners = new ArrayList<>();

    private RecentNotifier() {}

    private static RecentNotifier instance;

    public static RecentNotifier getInstance() {
        if (instance == null) {
            synchronized (RecentNotifier.class) {
                if (instance == null) {
                    instance = new RecentNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(RecentListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(RecentListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void notifyRecentChanged(ArrayList<Recent> recents) {
        for (RecentListener l : listeners) {
            l.onRecentChanged(recents);
        }
    }

    /**
     * data must match type: a Music passed with type 1 throws ClassCastException on the caller's
     * thread before anything is saved, and any other type saves a Recent with neither video nor
     * music set.
     */
    public <T> void addRecent(T data, int type) {
        final Recent entry = new Recent();
        entry.mediaType = type;
        // 1 = video, 2 = music
        if (type == 1) {
            entry.video = (Video) data;
        } else if (type == 2) {
            entry.music = (Music) data;
        }

        // just emits this single entry, so the map runs once per call, and the reload starts only
        // after the write returns, both on the io thread.
        Observable.just(entry).map(new io.reactivex.functions.Function<Recent, ArrayList<Recent>>() {
                    @Override
                    public ArrayList<Recent> apply(Recent recent) throws Exception {
                        DatabaseManager.getInstance().addRecent(App.getInstance(), recent);
                        return DatabaseManager.getInstance().getRecents(App.getInstance());
                    }
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ArrayList<Recent>>() {
            @Override
            public void accept(ArrayList<Recent> recents) throws Exception {
                // observeOn puts this on the main thread, so listeners may update views directly;
                // a failed write or read skips this step entirely.
                RecentNotifier.getInstance().notifyRecentChanged(recents);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // errors are ignored
            }
        });
    }

    public interface RecentListener {
        void onRecentChanged(ArrayList<Recent> recents);
    }
}
