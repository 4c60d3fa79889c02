/*
 * Sends a song request made of a title and an artist to a remote endpoint. onSend checks that both
 * fields are filled in, shows a blocking overlay and issues a GET request with the common
 * parameters. On success it toasts and closes the activity; on failure it toasts and hides the
 * overlay so the user can try again. Network callbacks are posted through MainHandler so they run
 * on the main thread.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    private EditText songInput, artistInput;
    private FrameLayout loadingLayout;

    public void onSend(View view) {
        try {
            // check song
            String song = songInput.getText().toString();
            // An empty song name stops the send with a toast before any request is made. The
            // artist is checked the same way.
            if (AppUtils.isNullOrEmpty(song)) {
                showToast(R.string.song_not_null);
                return;
            }
            // check singer
            String singer = artistInput.getText().toString();
            if (AppUtils.isNullOrEmpty(singer)) {
                showToast(R.string.singer_not_null);
                return;
            }
            // send the feedback request
            loadingLayout.setVisibility(View.VISIBLE);
            Map<String, String> data = RequestParams.addCommonParams(null);
            data.put("title", song);
            data.put("artist", singer);
            String api = "http://api.media-service.example/Xcxmusicapi/feedback_song";
            HttpClient.getInstance().get(api, data, "feedback", new ResponseCallback() {
                @Override
                public void onSuccess(final String response) {
                    // On success, finish() runs inside the posted runnable, so the activity closes
                    // only after the toast has been shown on the main thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.send_success);
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.send_fail);
                            // The overlay is hidden only on failure. After a success the activity
                            // finishes instead.
                            if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (NullPointerException npe) {
            showToast(R.string.send_fail);
            npe.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        songInput = (EditText) findViewById(R.id.songName);
        artistInput = (EditText) findViewById(R.id.singerName);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        // The overlay starts hidden, and its empty click listener makes it swallow taps while it
        // is visible.
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return false;
    }
}
