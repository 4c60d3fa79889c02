/*
 * Runs a search screen that switches between a list of recent keywords, a list of typed-ahead
 * suggestions and a list of results. Typing goes through searchWatcher, which waits 300 ms and
 * then posts a SearchRunnable that calls requestSuggestions. An editor action, or a tap on a
 * recent keyword, calls search; search records the keyword, requests results, and shows them as
 * music or video depending on the media type held by StateHolder. Suggestion requests and result
 * requests carry separate tags, so each kind can be cancelled on its own when newer input, the
 * clear button or onDestroyView makes it stale. The two skip flags let code write into the input
 * without the watcher treating that write as typing.
 */
package com.ralretra.online.offline.musicplayer.free.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.RecentKeywordAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.SearchAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoListAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseFragment;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.JsonParser;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;
import com.ralretra.online.offline.musicplayer.free.util.SearchHistory;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class SearchFragment extends BaseFragment {

    private ImageView clearButton;
    private EditText searchInput;
    private FrameLayout loadingLayout;
    private RecyclerView suggestRecycler;
    private RecyclerView resultRecycler;
    private RecyclerView recentRecycler;
    private LinearLayout recentLayout;

    /**
     * The adapters are created on first show and then reused through setItems; onDestroyView
     * releases and nulls them, so a recreated view builds new ones.
     */
    private BaseListAdapter suggestAdapter = null;
    private BaseListAdapter resultAdapter = null;
    private BaseListAdapter recentKeywordAdapter = null;
    /**
     * One runnable is reused for every delayed suggestion request; its keyword is overwritten
     * before each repost, so only the latest text is ever requested.
     */
    private SearchRunnable pendingSearch = null;

    /**
     * Set just before a tapped suggestion is written into the input, so the watcher skips its next
     * call and no suggestion request starts for that text.
     */
    private boolean skipSuggestSearch = false;
    /**
     * Lists behind the result adapter; they are cleared and refilled in place, and the same list
     * object is handed to the player when an item is tapped.
     */
    private ArrayList<Music> musicResults = new ArrayList<>();
    private ArrayList<Video> videoResults = new ArrayList<>();

    /**
     * In-memory copy of the stored search history, refilled in place by loadRecentKeywords and
     * shown by the keyword adapter.
     */
    private ArrayList<String> recentKeywords = new ArrayList<>();
    /**
     * Works like skipSuggestSearch but is set by a tap on a recent keyword, which starts search
     * directly; without it, the text write would also queue a suggestion request.
     */
    private boolean skipRecentSearch = false;

    /**
     * Closes one layer per call, suggestions before results, and brings back the recent layout. It
     * returns true when it hid something and false when neither list was visible, so repeated
     * calls close suggestions, then results, then return false.
     */
    public boolean dismissResults() {
        if (suggestRecycler != null && suggestRecycler.getVisibility() == View.VISIBLE) {
            suggestRecycler.setVisibility(View.GONE);
            if (recentLayout != null) {
                recentLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (resultRecycler != null && resultRecycler.getVisibility() == View.VISIBLE) {
            resultRecycler.setVisibility(View.GONE);
            if (recentLayout != null) {
                recentLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_search, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view creation, as onDestroyView removes it from the kept view.
        searchInput.addTextChangedListener(searchWatcher);
        loadRecentKeywords();
        try {
            showRecentKeywords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            searchInput.removeTextChangedListener(searchWatcher);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // A delayed suggestion request that has not run yet is removed so it cannot fire against a
        // torn-down view.
        if (pendingSearch != null) {
            MainHandler.getInstance().removeCallbacks(pendingSearch);
        }
        // Both request tags are cancelled so neither a suggestion response nor a result response
        // refills lists or views after the view is gone.
        HttpClient.getInstance().cancelRequests("lenovo_search");
        HttpClient.getInstance().cancelRequests("search");

        try {
            musicResults.clear();
            videoResults.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each recycler lets go of its adapter before the adapter is released; the nulled fields
        // make the next show build fresh adapters.
        if (suggestRecycler != null) {
            suggestRecycler.setAdapter(null);
        }
        if (resultRecycler != null) {
            resultRecycler.setAdapter(null);
        }
        if (recentRecycler != null) {
            recentRecycler.setAdapter(null);
        }

        if (suggestAdapter != null) {
            suggestAdapter.release();
            suggestAdapter = null;
        }
        if (resultAdapter != null) {
            resultAdapter.release();
            resultAdapter = null;
        }
        if (recentKeywordAdapter != null) {
            recentKeywordAdapter.release();
            recentKeywordAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void initViews() {
        searchInput = (EditText) contentView.findViewById(R.id.editText);
        clearButton = (ImageView) contentView.findViewById(R.id.btnClear);
        loadingLayout = (FrameLayout) contentView.findViewById(R.id.layoutLoading);
        suggestRecycler = (RecyclerView) contentView.findViewById(R.id.lenovoRecycler);
        resultRecycler = (RecyclerView) contentView.findViewById(R.id.resultRecycler);
        recentRecycler = (RecyclerView) contentView.findViewById(R.id.recentRecycler);
        recentLayout = (LinearLayout) contentView.findViewById(R.id.recentLayout);

        // The loading layer starts hidden and is shown only from search until its request succeeds
        // or fails.
        loadingLayout.setVisibility(View.GONE);
        bindListeners();
    }

    private void bindListeners() {
        // While visible, the loading layer takes every tap, so nothing below it can be touched
        // during a search.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so the views below the loading layout do not receive them
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher, which returns early for a zero-length
                // string. The handler then drops pending suggestions, cancels a running search,
                // and hides both the results and the loading layer.
                searchInput.setText("");
                hideSuggestions();
                HttpClient.getInstance().cancelRequests("search");
                resultRecycler.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });

        contentView.findViewById(R.id.recentClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes the stored history, empties the in-memory list, and refreshes the adapter
                // so the recent list shows no entries.
                try {
                    SearchHistory.clearSearchHistory(App.getInstance());
                    recentKeywords.clear();
                    showRecentKeywords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these five IME actions searches with the current text. Returning false
                // leaves the action unconsumed, so the editor still applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchInput.getText().toString());
                }

                return false;
            }
        });
    }

    /**
     * Besides hiding the list, it removes the queued runnable and cancels requests with the
     * suggestion tag, since showSuggestions makes the list visible again whenever a response is
     * shown.
     */
    private void hideSuggestions() {
        if (pendingSearch != null) {
            MainHandler.getInstance().removeCallbacks(pendingSearch);
        }
        HttpClient.getInstance().cancelRequests("lenovo_search");
        suggestRecycler.setVisibility(View.GONE);
        if (recentLayout != null) {
            recentLayout.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each skip flag swallows one call and resets itself. skipRecentSearch is checked
            // first, so if both flags were set, only that one is used up on this call.
            if (skipRecentSearch) {
                skipRecentSearch = false;
                return;
            }

            if (skipSuggestSearch) {
                skipSuggestSearch = false;
                return;
            }

            String keyword = s.toString();
            if (keyword == null) return;
            // Empty text requests nothing, which is also how clearing the field avoids a
            // suggestion request.
            if (keyword.length() == 0) return;
            // debounce the suggestion request while typing
            if (pendingSearch != null) {
                MainHandler.getInstance().removeCallbacks(pendingSearch);
            }
            // Example: typing "a" and then "b" 100 ms apart. The second keystroke removes the
            // first post, and the single runnable, now holding "ab", runs 300 ms after that
            // keystroke, so one request goes out.
            if (pendingSearch == null) {
                pendingSearch = new SearchRunnable();
            }
            pendingSearch.setKeyword(keyword);
            MainHandler.getInstance().postDelayed(pendingSearch, 300);
        }
    };

    /**
     * The keyword is read only when run executes, so setting it before the repost is enough to
     * request the latest text.
     */
    private class SearchRunnable implements Runnable {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            requestSuggestions(keyword);
        }
    }

    /**
     * Hides any result list first, then sends the common request parameters plus the keyword under
     * the suggestion tag. The response string is parsed into plain strings on the UI thread and
     * passed to showSuggestions. A failure changes nothing on screen.
     */
    private void requestSuggestions(String keyword) {
        hideResultList();
        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("search", keyword);
        String paramUrl = "http://api.example/Xcxmusicapi/associative_search";
        HttpClient.getInstance().get(paramUrl, params, "lenovo_search", new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // Views are touched only through runOnUiThread, since the thread of this
                    // callback is not fixed here. If the fragment has no activity, getActivity()
                    // returns null and the exception is caught and printed.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<String> items = JsonParser.parseStrings(response);
                                showSuggestions(items);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Replaces the recent layout with the suggestion list, and builds the adapter with a linear
     * layout on first use. A tapped suggestion is written into the input with skipSuggestSearch
     * set, so it fills the field without starting a search or a new suggestion request; the search
     * still waits for an editor action.
     */
    private void showSuggestions(ArrayList<String> list) throws Exception {
        if (recentLayout != null) {
            recentLayout.setVisibility(View.GONE);
        }
        if (suggestRecycler != null) {
            suggestRecycler.setVisibility(View.VISIBLE);
        }

        if (suggestAdapter == null) {
            suggestAdapter = new SearchAdapter(list);
            suggestAdapter.setListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String element, int position) {
                    skipSuggestSearch = true;
                    searchInput.setText(element);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            suggestRecycler.setLayoutManager(layoutManager);
            suggestRecycler.setAdapter(suggestAdapter);
        } else {
            suggestAdapter.setItems(list);
        }
    }

    /**
     * Records the keyword and refreshes the recent list, then hides suggestions and shows the
     * loading layer. Before sending the new request under the result tag, it cancels any earlier
     * result request, so only the latest search can fill the lists. The test keywords below are
     * still searched like any other text.
     */
    private void search(final String keyword) {
        // hidden keywords switch the test flag on or off
        if (keyword.equals("audio_mode_open")) {
            SharedPrefs.putValue(App.getInstance(), "_test_key_", true);
        } else if (keyword.equals("audio_mode_close")) {
            SharedPrefs.putValue(App.getInstance(), "_test_key_", false);
        }

        try {
            // History errors are printed and ignored, so the request below is still sent.
            SearchHistory.addSearchHistory(getContext(), keyword);
            loadRecentKeywords();
            showRecentKeywords();
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideSuggestions();
        loadingLayout.setVisibility(View.VISIBLE);
        HttpClient.getInstance().cancelRequests("search");
        Map<String, String> requestParams = RequestParams.addCommonParams(null);
        requestParams.put("search", keyword);
        String url = "http://api.example/Xcxmusicapi/search";
        HttpClient.getInstance().get(url, requestParams, "search", new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // The lists behind the result adapter change only on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The response has to be a JSON array. With media type "2" it is
                                // parsed as music into musicResults; any other type is parsed as
                                // video into videoResults. Each list is emptied before refilling,
                                // so results from an earlier search do not stay behind.
                                JSONArray json = new JSONArray(response);
                                String mediaType = StateHolder.getInstance().getMediaType();

                                if (mediaType.equals("2")) {
                                    if (musicResults.size() > 0) musicResults.clear();
                                    musicResults.addAll(JsonParser.parseMusics(json));
                                    showMusicResults();
                                } else {
                                    if (videoResults.size() > 0) videoResults.clear();
                                    videoResults.addAll(JsonParser.parseVideos(json));
                                    showVideoResults();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // An answer that is no list ends the loading as a failure does.
                                onFailure();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Only the loading layer is hidden on failure; results already shown stay on
                // screen.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread, as it is when called
     * from search. On first use it builds a MusicListAdapter over musicResults and wires the
     * overflow menu and item taps; later calls pass the refilled list to setItems. The finally
     * block hides the loading layer whether or not a NullPointerException was caught.
     */
    private void showMusicResults() throws Exception {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recentLayout != null) {
                        recentLayout.setVisibility(View.GONE);
                    }
                    if (resultRecycler != null) {
                        resultRecycler.setVisibility(View.VISIBLE);
                    }

                    if (resultAdapter == null) {
                        resultAdapter = new MusicListAdapter(musicResults);
                        resultAdapter.setListener(new OnOverflowClickListener<Music>() {
                            @Override
                            public void onOverflow(final Music music, int position) {
                                MusicActionDialog dialog = new MusicActionDialog(getContext());
                                dialog.setMusic(music);
                                dialog.setListener(new MusicActionDialog.MusicActionListener() {
                                    @Override
                                    public void onDownload() {
                                        try {
                                            // Only entries whose url starts with "http", in any
                                            // letter case, are recorded in the download table and
                                            // passed to the downloader. A null url throws, and the
                                            // catch ends the action.
                                            if (music.url.toLowerCase().startsWith("http")) {
                                                DatabaseManager.getInstance().addDownload(App.getInstance(), music, 0);
                                                org.wlf.filedownloader.FileDownloader.start(music.url);
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPlayList() {
                                        PlaylistInsertDialog playlistDialog = new PlaylistInsertDialog(getContext());
                                        playlistDialog.setMediaType(2);
                                        playlistDialog.setCallback(new DialogCallback<String>() {
                                            @Override
                                            public void onPositive(String playlistId) {
                                                // A null id from the insert dialog opens a create
                                                // dialog, whose title becomes a new playlist. The
                                                // music path passes 2 to both the insert dialog and
                                                // createPlaylist, while the video path passes 1.
                                                if (playlistId == null) {
                                                    PlaylistCreateDialog createDialog = new PlaylistCreateDialog(getContext());
                                                    createDialog.setCallback(new DialogCallback<String>() {
                                                        @Override
                                                        public void onPositive(String title) {
                                                            DatabaseManager.getInstance().createPlaylist(App.getInstance(), title, 2);
                                                        }

                                                        @Override
                                                        public void onNegative() {
                                                        }
                                                    });
                                                    createDialog.show();
                                                } else {
                                                    DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlistId, music);
                                                }
                                            }

                                            @Override
                                            public void onNegative() {
                                            }
                                        });
                                        playlistDialog.show();
                                    }

                                    @Override
                                    public void onDelete() {
                                    }
                                });
                                // This action dialog shows download and hides delete, which is why
                                // onDelete has nothing to do.
                                dialog.setShowDownload(true).setShowDelete(false).show();
                            }

                            @Override
                            public void onItemClick(Music music, int position) {
                                // A tap replaces the player queue with the whole current result
                                // list and plays the tapped position, so position indexes
                                // musicResults directly.
                                RemoteControl.getInstance().replacePlaylist(musicResults);
                                RemoteControl.getInstance().playIndex(position);
                            }
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        resultRecycler.setLayoutManager(layoutManager);
                        resultRecycler.setAdapter(resultAdapter);
                    } else {
                        resultAdapter.setItems(musicResults);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Follows the flow of showMusicResults for videos. The overflow opens the playlist dialog
     * straight away, with type 1, and a tap hands videoResults to VideoPlayerManager and plays
     * that position.
     */
    private void showVideoResults() throws Exception {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recentLayout != null) {
                        recentLayout.setVisibility(View.GONE);
                    }
                    if (resultRecycler != null) {
                        resultRecycler.setVisibility(View.VISIBLE);
                    }

                    if (resultAdapter == null) {
                        resultAdapter = new VideoListAdapter(videoResults);
                        resultAdapter.setListener(new OnOverflowClickListener<Video>() {
                            @Override
                            public void onOverflow(final Video video, int position) {
                                final PlaylistInsertDialog playlistDialog = new PlaylistInsertDialog(getContext());
                                playlistDialog.setMediaType(1);
                                playlistDialog.setCallback(new DialogCallback<String>() {
                                    @Override
                                    public void onPositive(String playlistId) {
                                        if (playlistId == null) {
                                            PlaylistCreateDialog createDialog = new PlaylistCreateDialog(getContext());
                                            createDialog.setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String title) {
                                                    DatabaseManager.getInstance().createPlaylist(App.getInstance(), title, 1);
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            });
                                            createDialog.show();
                                        } else {
                                            DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), playlistId, video);
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                                playlistDialog.show();
                            }

                            @Override
                            public void onItemClick(Video video, int position) {
                                VideoPlayerManager.getInstance().setPlaylist(videoResults);
                                VideoPlayerManager.getInstance().playAt(position);
                            }
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        resultRecycler.setLayoutManager(layoutManager);
                        resultRecycler.setAdapter(resultAdapter);
                    } else {
                        resultAdapter.setItems(videoResults);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Called when suggestions are requested, so a result list gives way to the suggestions while
     * the user types again.
     */
    private void hideResultList() {
        if (resultRecycler != null) {
            resultRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * The list is refilled rather than replaced, because the keyword adapter was created over this
     * same object and showRecentKeywords passes it again to setItems.
     */
    private void loadRecentKeywords() {
        ArrayList<String> list = SearchHistory.getSearchHistory(App.getInstance());
        if (recentKeywords.size() > 0) {
            recentKeywords.clear();
        }
        recentKeywords.addAll(list);
    }

    /**
     * Tapping a keyword cancels suggestion requests and sets skipRecentSearch before writing the
     * text, so the watcher does not queue a suggestion request; it then searches right away.
     * search adds the keyword to history again and refreshes this list, passing through the else
     * branch here.
     */
    private void showRecentKeywords() throws Exception {
        if (recentKeywordAdapter == null) {
            recentKeywordAdapter = new RecentKeywordAdapter(recentKeywords);
            recentKeywordAdapter.setListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String element, int position) {
                    HttpClient.getInstance().cancelRequests("lenovo_search");
                    if (suggestRecycler != null) {
                        suggestRecycler.setVisibility(View.GONE);
                    }
                    skipRecentSearch = true;
                    searchInput.setText(element);
                    search(element);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recentRecycler.setLayoutManager(layoutManager);
            recentRecycler.setAdapter(recentKeywordAdapter);
        } else {
            recentKeywordAdapter.setItems(recentKeywords);
        }
    }
}
