/*
 * Runs playback in a bound service. The Bridge stub returned by onBind forwards each remote call
 * to the service's own methods, which hold the playlist, current index, current track, state
 * string and mode string. AudioPlayer, built lazily by getPlayer, reports back through
 * playerCallback, which sets playState, starts or stops a one-second progress ticker on the
 * handler, and on completion or error chooses the next track by mode. Clients hear of changes
 * through a RemoteCallbackList, and each broadcast method locks that list for one begin/finish
 * round. playIndex is where every track starts, and it always attempts a current-music broadcast
 * afterwards.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.ralretra.online.offline.musicplayer.free.Bridge;
import com.ralretra.online.offline.musicplayer.free.IMusicPlayListener;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.player.AudioPlayer;
import com.ralretra.online.offline.musicplayer.free.player.music.player.PlaybackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PlayService extends Service {

	/**
	 * Calls from other processes arrive on binder threads, while player callbacks and the ticker
	 * use the service's handler, so both can touch the playlist fields.
	 */
	private Bridge.Stub stub=new Bridge.Stub() {
		@Override
		public void setPlayList(List<Music> playlist) throws RemoteException {
			replacePlaylist(playlist);
		}

		@Override
		public List<Music> getPlayList() throws RemoteException {
			return PlayService.this.playlist;
		}

		@Override
		public void playAt(int index) throws RemoteException {
			playIndex(index);
		}

		@Override
		public void playPrevious() throws RemoteException {
			PlayService.this.playPrevious();
		}

		@Override
		public void togglePlayPause() throws RemoteException {
			PlayService.this.togglePlayPause();
		}

		@Override
		public void seekTo(int position) throws RemoteException {
			PlayService.this.seekTo(position);
		}

		@Override
		public void stop() throws RemoteException {
			stopPlayer();
		}

		@Override
		public void next() throws RemoteException {
			playNext();
		}

		@Override
		public Music getCurrentMusic() throws RemoteException {
			return PlayService.this.currentMusic;
		}

		@Override
		public String getPlayState() throws RemoteException {
			return PlayService.this.playState;
		}

		@Override
		public void setPlayMode(String mode) throws RemoteException {
			// A null mode leaves the old mode in place; a string matching no known mode makes
			// playNext and playPrevious replay the current index.
			if (mode!=null)
				PlayService.this.playMode=mode;
		}

		@Override
		public void removeMusic(Music m) throws RemoteException {
			PlayService.this.removeMusic(m);
		}

		@Override
		public void clearPlayList() throws RemoteException {
			clearPlaylist();
		}

		@Override
		public void addMusic(Music m) throws RemoteException {
			try{
				// The new track goes right after the current one; with currentIndex still -1 it
				// goes to the front, and an exception such as an out-of-range position is printed
				// and dropped.
				if (PlayService.this.playlist.size()>0) {
					PlayService.this.playlist.add(PlayService.this.currentIndex+1,m);
				} else {
					// On an empty list the added track becomes index 0 and starts at once.
					PlayService.this.playlist.add(m);
					playIndex(0);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void appendMusic(Music m) throws RemoteException {
			// Adds at the end; only a previously empty list starts playing the new track.
			if (PlayService.this.playlist.size()>0) {
				PlayService.this.playlist.add(m);
			} else {
				PlayService.this.playlist.add(m);
				playIndex(0);
			}
		}

		@Override
		public void addAll(List<Music> musicList) throws RemoteException {
			// Same rule as appendMusic: an empty list starts playing the first added track.
			if (PlayService.this.playlist.size()>0) {
				PlayService.this.playlist.addAll(musicList);
			} else {
				PlayService.this.playlist.addAll(musicList);
				playIndex(0);
			}
		}

		@Override
		public List<String> getUpcomingPics() throws RemoteException {
			return PlayService.this.getUpcomingPics();
		}

		@Override
		public void registerListener(IMusicPlayListener l) throws RemoteException {
			try{
				PlayService.this.listeners.register(l);
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}

		@Override
		public void unregisterListener(IMusicPlayListener l) throws RemoteException {
			try{
				PlayService.this.listeners.unregister(l);
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	};


	private AudioPlayer player = null;
	private ArrayList<Music> playlist = new ArrayList<>();
	/**
	 * -1 means no track chosen yet; in cycle mode playNext moves it to 0.
	 */
	private int currentIndex = -1;
	private Music currentMusic = null;

	/**
	 * Takes "_music_stopped_", "_music_playing_" or "_music_paused_", set only by playerCallback.
	 */
	private String playState = "_music_stopped_";
	/**
	 * Compared against "_music_mode_cycle_", "_music_mode_random_" and "_music_mode_single_" in
	 * playNext, playPrevious and onError.
	 */
	private String playMode = "_music_mode_cycle_";

	private Random random=new Random();
	/**
	 * Tracks that failed in a row since the last one started.
	 */
	private int failures = 0;


	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs the
	 * service.
	 */
	private Handler handler = new Handler();
	/**
	 * RemoteCallbackList drops a listener whose process dies, so dead clients need no manual
	 * cleanup.
	 */
	private RemoteCallbackList<IMusicPlayListener> listeners = new RemoteCallbackList<IMusicPlayListener>();

	// Manages playback state
	private PlaybackListener playerCallback = new PlaybackListener() {

		@Override public void onStart() {
			playState = "_music_playing_";
			// Resetting here means the error limit counts only consecutive failures.
			failures = 0;

			handler.post(progressTicker);
			broadcastState();
		}

		@Override
		public void onPause() {
			handler.removeCallbacks(progressTicker);

			playState = "_music_paused_";
			broadcastState();
		}

		@Override
		public void onStop() {
			handler.removeCallbacks(progressTicker);
			playState = "_music_stopped_";
			broadcastState();
		}

		@Override public void onCompletion() {
			handler.removeCallbacks(progressTicker);
			// Completion advances by the mode, so single mode replays the same track.
			playNext();
		}

		@Override public void onError() {
			handler.removeCallbacks(progressTicker);
			// An error advances by the mode too, but stops where that would loop on errors: single
			// mode replays the same track, and as many failures in a row as tracks means none plays.
			if (playMode.equals("_music_mode_single_") || ++failures >= playlist.size()) {
				failures = 0;
				onStop();
				return;
			}
			playNext();
		}
	};



	/**
	 * One list reused across calls; getUpcomingPics clears and refills it each time.
	 */
	private List<String> upcomingPics = new ArrayList<>();

	private Runnable progressTicker = new Runnable() {
		@Override public void run() {
			broadcastProgress();
			// Re-posts itself every 1000 ms until pause, stop, completion, error or onDestroy
			// removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Also starts PlayNannyService each time this service is created.
		startService(new Intent(this,PlayNannyService.class));
	}

	@Override
	public void onDestroy() {
		// The ticker is removed first so no progress broadcast runs against a released player.
		handler.removeCallbacks(progressTicker);
		if (player != null)
			player.release();
		super.onDestroy();
	}

	public AudioPlayer getPlayer() {
		// togglePlayPause, seekTo and stopPlayer skip a null player, so they do nothing before the
		// first playIndex.
		if(player == null)
			player = new AudioPlayer(playerCallback);
		return player;
	}

	public void replacePlaylist(List<Music> musicList){
		// Neither currentIndex nor playback changes, so the playing track keeps going while
		// currentIndex now points into the new list.
		if (musicList==null)return;
		if (musicList.size()<0)return;

		if (PlayService.this.playlist.size()>0) PlayService.this.playlist.clear();
		PlayService.this.playlist.addAll(musicList);
	}

	public void playIndex(int index){
		try {
			// On an empty list nothing plays, yet the finally block still announces the previous
			// currentMusic.
			if (PlayService.this.playlist.size()>0) {
				currentIndex = index;
				currentMusic = playlist.get(currentIndex);
				getPlayer().play(PlayService.this,currentMusic.url);
			}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			// An out-of-range index such as 5 on a 3-track list falls back to track 0; the retry
			// succeeds on a non-empty list, so the recursion ends, and the current music is
			// broadcast twice.
			currentIndex = 0;
			playIndex(currentIndex);
		}finally{
			broadcastCurrentMusic();
		}
	}

	public void stopPlayer(){
		try {
			if (player != null)
				player.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void playPrevious(){
		// Cycle mode stops at the first track instead of wrapping: from index 0 it replays track
		// 0.
		if(playMode.equals("_music_mode_cycle_")){
			currentIndex--;
			if(currentIndex < 0){
				currentIndex = 0;
			}
		}else if(playMode.equals("_music_mode_random_")){
			// May pick the current index again. An empty playlist has nothing to pick.
			if (playlist.size() > 0)
				currentIndex = random.nextInt(playlist.size());
		}else if(playMode.equals("_music_mode_single_")){
			//noop
		}
		playIndex(currentIndex);
	}

	public void playNext(){
		// Wraps past the end: with 3 tracks, index 2 goes to 0.
		if(playMode.equals("_music_mode_cycle_")){
			currentIndex++;
			if(currentIndex >= playlist.size()){
				currentIndex = 0;
			}
		}else if(playMode.equals("_music_mode_random_")){
			if (playlist.size() > 0)
				currentIndex = random.nextInt(playlist.size());
		}else if(playMode.equals("_music_mode_single_")){
			//noop
		}
		playIndex(currentIndex);
	}

	public void togglePlayPause(){
		if(player == null) return;

		// Pause and resume go through playerCallback, which updates playState and the ticker.
		if(player.isPlaying()){
			player.pause();
		}else{
			player.start();
		}
	}

	public void seekTo(int progress){
		if(player != null)
			player.seekTo(progress);
	}

	/**
	 * Matches by id and removes only the first hit; currentIndex moves back when the removed track
	 * stood at or before it, so next plays the track that followed.
	 */
	public void removeMusic(Music m){
		if (m==null)return;
		try{
			Iterator<Music> itr = playlist.iterator();
			for (int i = 0; itr.hasNext(); i++) {
				Music item = itr.next();
				if (item.id.equals(m.id)) {
					itr.remove();
					// Example: current 3, removing index 1 gives current 2, still the same track.
					// Removing the playing track leaves currentMusic and playback unchanged.
					if (i <= currentIndex) currentIndex--;
					break;
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public void clearPlaylist(){
		// currentIndex and currentMusic keep their old values after the clear.
		if (playlist.size()>0){
			playlist.clear();
            stopPlayer();
		}
 	}

	// Collects the pictures of up to two tracks following the current one
	public List<String> getUpcomingPics(){
		if(upcomingPics.size() > 0){
			upcomingPics.clear();
		}
		try{
			if(playlist == null) return null;
			// With 5 tracks and current 4, the pictures of tracks 0 and 1 come back. Two tracks
			// give one picture, one track none, and an empty list makes count -1, so the loop
			// never runs.
			int count = 2;
			if(playlist.size() < 3){
				count = playlist.size() - 1;
			}
			int index = currentIndex;
			for(int i = 0; i < count; i++){
				index++;
				// Wrapping to 0 also covers currentIndex -1, which yields tracks 0 and 1.
				if(index >= playlist.size() || index < 0){
					index = 0;
				}
				upcomingPics.add(playlist.get(index).pic);
			}
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		return upcomingPics;
	}

	private void broadcastProgress() {
		try {
			synchronized(listeners) {
				// A RemoteCallbackList allows one broadcast at a time, and beginBroadcast must be
				// paired with finishBroadcast, so all three broadcasts share this lock.
				final int count = listeners.beginBroadcast();
				for(int i = 0; i < count; i++) {
					try {
						// Position and duration are read again for each listener.
						listeners.getBroadcastItem(i).onProgress(
								player.getPosition(),
								player.getDuration());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				listeners.finishBroadcast();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void broadcastState() {
		try {
			synchronized (listeners) {
				final int count = listeners.beginBroadcast();
				for (int i = 0; i < count; i++) {
					try {
						listeners.getBroadcastItem(i).onStateChanged(playState);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				listeners.finishBroadcast();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void broadcastCurrentMusic() {
		try {
			// With no current music this throws, and the outer catch skips the whole broadcast.
			Music m = (Music) this.currentMusic.clone();
			// Locked like the other broadcasts, as playAt can run on a binder thread.
			synchronized (listeners) {
				int count = this.listeners.beginBroadcast();
				for (int i = 0; i < count; i++) {
					try {
						this.listeners.getBroadcastItem(i).onMusicChanged(m);
					} catch (RemoteException re) {
						re.printStackTrace();
					}
				}
				this.listeners.finishBroadcast();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
