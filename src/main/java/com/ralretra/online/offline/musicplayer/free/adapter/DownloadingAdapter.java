/*
 * Lists Music items whose downloads FileDownloader tracks by url, showing cover, title, author, a
 * percentage and a DownloadProgressView. onBindViewHolder looks up the download for the music's
 * url and sets the view's downloading state, maximum and progress from it. It also installs a tap
 * handler that pauses, starts or restarts that download and updates the view. Only the progress
 * view takes taps; the inherited listener is not called here.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.view.DownloadProgressView;

import java.util.ArrayList;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

public final class DownloadingAdapter extends BaseListAdapter<Music> {
    public DownloadingAdapter(ArrayList<Music> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_downloading_item, parent, false);
        return new DownloadingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DownloadingViewHolder viewHolder = (DownloadingViewHolder) holder;
        final Music music = items.get(position);

        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, music.pic);
        viewHolder.title.setText(music.title);
        viewHolder.subtitle.setText(music.author);
        try {
            // The task is looked up by url on every bind. A null result throws at the first
            // getStatus call and is handled by the catch below.
            DownloadFileInfo task = FileDownloader.getDownloadFile(music.url);
            // Status codes below 5, including 0, or equal to 9 show the downloading state; any
            // other code shows it stopped.
            if (task.getStatus() < 5 || task.getStatus() == 9) {
                viewHolder.progressView.setDownloading(true);
            } else {
                viewHolder.progressView.setDownloading(false);
            }
            // Byte counts are narrowed to int, so sizes are kept exactly only up to
            // Integer.MAX_VALUE bytes.
            int max = (int) task.getFileSizeLong();
            int progress = (int) task.getDownloadedSizeLong();
            viewHolder.progressView.setMaxAndProgress(max, progress);
            // The cast truncates toward zero: 999 of 1000 bytes gives 99.9 and shows "99%", and
            // 512 of 2048 shows "25%". With max 0 and progress 0, the NaN casts to 0 and shows
            // "0%".
            viewHolder.progress.setText((int) (progress * 1f / max * 100) + "%");
            // The handler dispatches on task.getStatus() at tap time: 0, 7 and 8 restart; 1 to 4
            // and 9 pause; 5 and 6 start; any other value does nothing.
            viewHolder.progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the action taken depends on the task's current status code
                    if (task.getStatus() != 0 && task.getStatus() != 7 && task.getStatus() != 8) {
                        // && binds tighter than ||, so this reads (status > 0 && status < 5) ||
                        // status == 9.
                        if (task.getStatus() > 0 && task.getStatus() < 5 || task.getStatus() == 9) {
                            FileDownloader.pause(music.url);
                            // The view state is set here rather than on the next bind, so the
                            // change shows as soon as the row is tapped.
                            viewHolder.progressView.setDownloading(false);
                        } else if (task.getStatus() == 5 || task.getStatus() == 6) {
                            FileDownloader.start(music.url);
                            viewHolder.progressView.setDownloading(true);
                        }
                    } else {
                        FileDownloader.reStart(music.url);
                        viewHolder.progressView.setDownloading(true);
                    }
                }
            });
        } catch (NullPointerException e) {
            // No task for this item, for example one removed or not yet registered: the row shows
            // no progress and a tap does nothing, rather than keeping a recycled holder's previous
            // item.
            e.printStackTrace();
            viewHolder.progressView.setDownloading(false);
            viewHolder.progressView.setMaxAndProgress(100, 0);
            viewHolder.progress.setText("0%");
            viewHolder.progressView.setOnClickListener(null);
        }
    }

    /**
     * The fields are private, but the outer adapter reads them directly because this is an inner
     * class.
     */
    class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView subtitle;
        private TextView progress;
        private DownloadProgressView progressView;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            progress = itemView.findViewById(R.id.progress);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }
}
