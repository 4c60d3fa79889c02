/*
 * Shared base for screens that show a mini play bar and an optional banner ad. Lifecycle calls are
 * forwarded to ClientSdk. Between onStart and onStop the screen registers itself with
 * ViewUpdateHub, and also with PlaybackListeners and RefreshNotifier when shouldShowPlayBar is
 * true. Those hubs call back onProgress, onStateChanged, onMusicChanged, onRefresh and showDialog.
 * Play bar views are looked up lazily and filled from RemoteControl's current track; missing views
 * surface as NullPointerException, which the callers catch and print.
 */
package com.ralretra.online.offline.musicplayer.free.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.client.ClientSdk;
import com.ralretra.online.offline.musicplayer.free.PlayerActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.SystemAlertDialog;
import com.ralretra.online.offline.musicplayer.free.tracking.RefreshNotifier;
import com.ralretra.online.offline.musicplayer.free.tracking.ViewUpdateHub;
import com.ralretra.online.offline.musicplayer.free.player.music.PlaybackListeners;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.language.LanguageHelper;

public abstract class BaseActivity
		extends AppCompatActivity
		implements ViewUpdateHub.StateListener,
		RefreshNotifier.RefreshListener,
		PlaybackListeners.Listener
{
	protected LinearLayout playBarLayout;
	protected ProgressBar playBarProgress;
	protected ImageView playBarHeart;
	protected TextView playBarTitle, playBarSubtitle;
	protected FrameLayout adContainer;
	private ImageView playBarPlayState;
	/**
	 * When true, every onStart asks ClientSdk for the full-screen ad, subject to
	 * AppUtils.shouldAllowAction; subclasses set it to false to skip that.
	 */
	protected boolean showFullAdOnStart = true;

	public BaseActivity() {
	}

	public void onButtonBack(View v) {
		finish();
	}

	public void onMusicPlayerBar(View v) {
		startActivity(new Intent(this, PlayerActivity.class));
	}

	@Override
	protected void attachBaseContext(Context base) {
		// From API 24 (N) the context returned by LanguageHelper replaces the base one when it is
		// non-null. On older versions applyLanguage is still called, but its return value is
		// ignored and base is attached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = LanguageHelper.applyLanguage(base);
			if (context != null) {
				super.attachBaseContext(context);
			} else {
				super.attachBaseContext(base);
			}
		} else {
			LanguageHelper.applyLanguage(base);
			super.attachBaseContext(base);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientSdk.onCreate(this, new ClientSdk.Config());
		// The banner is attached only if adContainer is already assigned when this runs; otherwise
		// it is fetched but not placed.
		setupBanner();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ClientSdk.onStart();
		// Listeners added here are removed in onStop, so these callbacks reach the screen only
		// while it is started.
		if (shouldShowPlayBar()) {
			PlaybackListeners.getInstance().addListener(this);
			// Fills the bar from the track that is already current, since the listeners report
			// only later changes.
			refreshPlayBar();
			RefreshNotifier.getInstance().addListener(this);
		}
		ViewUpdateHub.getInstance().addListener(this);

		if (showFullAdOnStart && AppUtils.shouldAllowAction())
			ClientSdk.showFullAd("full_ad");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ClientSdk.onResume(this);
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
		PlaybackListeners.getInstance().removeListener(this);
		RefreshNotifier.getInstance().removeListener(this);
		ViewUpdateHub.getInstance().removeListener(this);
	}

	@Override
	protected void onDestroy() {
		// The banner is closed before ClientSdk.onDestroy. adContainer is emptied after
		// super.onDestroy, so this screen no longer holds the banner view.
		ClientSdk.closeBanner("banner_ad");
		ClientSdk.onDestroy();
		super.onDestroy();
		if (null != adContainer)
			adContainer.removeAllViews();
	}

	@Override
	public void showDialog() {
		new SystemAlertDialog(this).show();
	}

	protected void showToast(int errorId){
		Toast.makeText(this, errorId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each view is looked up only while its field is null, so click listeners are attached once. A
	 * layout lacking the heart or play-state view makes setOnClickListener throw
	 * NullPointerException, which refreshPlayBar catches.
	 */
	protected void findPlayBarViews() {
		if (playBarLayout == null)
			playBarLayout = (LinearLayout) findViewById(R.id.musicPlayBarLayout);

		if (playBarProgress == null)
			playBarProgress = (ProgressBar) findViewById(R.id.musicPlayBarProgressbar);

		if (playBarHeart == null) {
			playBarHeart = (ImageView) findViewById(R.id.musicPlayBarHeart);
			playBarHeart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The heart's selected state mirrors membership in the fixed group id used
						// here and in isFavorite. A selected heart removes the current track from
						// that group, and an unselected one adds it. With no current track,
						// music.id throws and the exception is caught.
						if (playBarHeart.isSelected()) {
							Music music = RemoteControl.getInstance().getCurrentMusic();
							DatabaseManager.getInstance().removeMusicFromGroup(App.getInstance(), music.id, "000000000-00-0-0-0");
							playBarHeart.setSelected(false);
						} else {
							Music music = RemoteControl.getInstance().getCurrentMusic();
							DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), "000000000-00-0-0-0", music);
							playBarHeart.setSelected(true);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (playBarTitle == null)
			playBarTitle = (TextView) findViewById(R.id.musicPlayBarTitle);

		if (playBarSubtitle == null)
			playBarSubtitle = (TextView) findViewById(R.id.musicPlayBarSubtitle);

		if (playBarPlayState == null) {
			playBarPlayState = (ImageView) findViewById(R.id.musicPlayBarPlayState);
			playBarPlayState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RemoteControl.getInstance().togglePlayPause();
				}
			});
		}
	}

	/**
	 * Shows the bar with title, subtitle, heart and play state when RemoteControl has a current
	 * track, and hides the bar when there is none.
	 */
	private void refreshPlayBar() {
		try {
			if (shouldShowPlayBar()) {
				findPlayBarViews();
				Music music = RemoteControl.getInstance().getCurrentMusic();
				if (music != null) {
					playBarLayout.setVisibility(View.VISIBLE);
					bindMusic(music);
					updatePlayState(RemoteControl.getInstance().getPlayState());
				} else {
					playBarLayout.setVisibility(View.GONE);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void bindMusic(Music music) throws NullPointerException {
		try {
			playBarTitle.setText(music.title);
			playBarSubtitle.setText(music.author);
			if (playBarLayout.getVisibility() == View.GONE) {
				playBarLayout.setVisibility(View.VISIBLE);
			}

			if (playBarHeart != null) {
				playBarHeart.setSelected(isFavorite(music));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact state "_music_playing_" selects the button; any other value deselects it. A
	 * null state throws NullPointerException, which the callers catch.
	 */
	private void updatePlayState(String state) {
		if (state.equals("_music_playing_")) {
			playBarPlayState.setSelected(true);
		} else {
			playBarPlayState.setSelected(false);
		}
	}

	/**
	 * Posted with runOnUiThread so that callbacks arriving on any thread touch the views only on
	 * the UI thread.
	 */
	@Override
	public void onProgress(final int progress, final int max) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					playBarProgress.setMax(max);
					playBarProgress.setProgress(progress);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onStateChanged(final String state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					updatePlayState(state);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onMusicChanged(final Music music) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bindMusic(music);

					if (playBarHeart != null) {
						playBarHeart.setSelected(isFavorite(music));
					}

					// The play state is read again from RemoteControl, because this callback
					// carries only the new track.
					updatePlayState(RemoteControl.getInstance().getPlayState());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any failure, including a null music, reports false, so the heart then shows as unselected.
	 */
	protected boolean isFavorite(Music music) {
		try {
			return DatabaseManager.getInstance().isMusicInGroup(App.getInstance(), "000000000-00-0-0-0", music.id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Re-reads the current track's membership in the fixed group, keeping the heart in step with
	 * changes made elsewhere.
	 */
	@Override
	public void onRefresh() {
		try {
			Music music = RemoteControl.getInstance().getCurrentMusic();
			if (playBarHeart != null) {
				playBarHeart.setSelected(isFavorite(music));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is shown if shouldShowBanner is false, if ClientSdk returns no banner, or if
	 * adContainer is null.
	 */
	private void setupBanner() {
		if (!shouldShowBanner()) {
			return;
		}
		View banner = ClientSdk.getBanner("banner_ad");
		if (banner != null) {
			// detach the banner from its previous container before reusing it
			if (banner.getParent() != null) {
				((ViewGroup) banner.getParent()).removeAllViews();
			}
			if (adContainer != null) {
				adContainer.setVisibility(View.VISIBLE);
				adContainer.removeAllViews();
				adContainer.addView(banner);
			}
		}
	}

	/**
	 * Also decides whether onStart registers the playback and refresh listeners, not only whether
	 * the bar views are used.
	 */
	protected abstract boolean shouldShowPlayBar();

	/**
	 * if you need to add Banner Ad, return true
	 */
	protected abstract boolean shouldShowBanner();

}
