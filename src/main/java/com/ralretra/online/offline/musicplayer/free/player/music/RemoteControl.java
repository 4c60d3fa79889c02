/*
 * Process-wide front for the Bridge binder. setBridge supplies the binder, and each method
 * forwards to it, doing nothing when no bridge is set. A RemoteException is printed and replaced
 * by a fallback: null for lists and music, "_music_stopped_" for the state. release clears both
 * the bridge and the singleton, so the next getInstance returns a fresh instance that has no
 * bridge until setBridge is called again.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import android.os.RemoteException;

import com.ralretra.online.offline.musicplayer.free.Bridge;
import com.ralretra.online.offline.musicplayer.free.IMusicPlayListener;
import com.ralretra.online.offline.musicplayer.free.bean.Music;

import java.util.List;

final public class RemoteControl {
	private static RemoteControl instance = null;
	private RemoteControl(){}
	public static RemoteControl getInstance(){
		if(instance == null){
			synchronized (RemoteControl.class){
				if(instance == null){
					instance = new RemoteControl();
				}
			}
		}
		return instance;
	}

	/**
	 * Null until setBridge; every method checks it before use.
	 */
	private Bridge bridge = null;
	public void release(){
		this.bridge = null;
		// A caller still holding the old instance sees a null bridge, so its calls do nothing.
		instance = null;
	}
	public void setBridge(Bridge bridge) {
		this.bridge = bridge;
	}

	public void replacePlaylist(List<Music> playlist){
		try{
			if(this.bridge != null)
				this.bridge.setPlayList(playlist);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public List<Music> getPlaylist(){
		try{
			if(this.bridge != null)
				return  this.bridge.getPlayList();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		// Reached both with no bridge and after a failed call; callers can't tell which.
		return null;
	}

	/**
	 * The service falls back to track 0 for an out-of-range index.
	 */
	public void playIndex(int index){
		try {
			if(this.bridge != null)
				this.bridge.playAt(index);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * In cycle mode the service stops at the first track rather than wrapping.
	 */
	public void playPrevious(){
		try {
			if(this.bridge != null)
				this.bridge.playPrevious();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public void playNext(){
		try {
			if(this.bridge != null)
				this.bridge.next();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public void togglePlayPause(){
		try {
			if(this.bridge != null)
				this.bridge.togglePlayPause();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	public void stopPlayer(){
		try {
			if(this.bridge != null)
				this.bridge.stop();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public void seekTo(int position){
		try {
			if(this.bridge != null)
				this.bridge.seekTo(position);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public Music getCurrentMusic(){
		try {
			if(this.bridge != null)
				return this.bridge.getCurrentMusic();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		return null;
	}

	public String getPlayState(){
		try {
			if(this.bridge != null)
				return this.bridge.getPlayState();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		// Matches the service's starting state, so a client with no connection reads as stopped.
		return "_music_stopped_";
	}

	public void setPlayMode(String mode){
		try {
			// The stub ignores null.
			if(this.bridge != null)
				this.bridge.setPlayMode(mode);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	public void removeMusic(Music m){
		try {
			// The stub removes the track by id.
			if(this.bridge != null)
				this.bridge.removeMusic(m);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to addMusic, which inserts after the current track and starts it if the playlist
	 * was empty.
	 */
	public void insertAfterCurrent(Music m){
		try {
			if(this.bridge != null)
				this.bridge.addMusic(m);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * Adds at the end; the service starts the track only when the playlist was empty.
	 */
	public void appendMusic(Music m){
		try {
			if(this.bridge != null)
				this.bridge.appendMusic(m);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * The service stops playback only if the playlist held tracks.
	 */
	public void clearPlaylist(){
		try {
			if(this.bridge != null)
				this.bridge.clearPlayList();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * Gives up to two pictures of the tracks after the current one, wrapping to the start.
	 */
	public List<String> getUpcomingPics(){
		try {
			if(this.bridge != null)
				return this.bridge.getUpcomingPics();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A listener passed before setBridge is dropped, and nothing registers it later.
	 */
	public void registerListener(IMusicPlayListener l){
		try {
			if(this.bridge != null)
				this.bridge.registerListener(l);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}


	public void unregisterListener(IMusicPlayListener l){
		try {
			if(this.bridge != null)
				this.bridge.unregisterListener(l);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}




}
