/*
 * Application-wide setup that runs once per process. In every process except the separate player
 * process, it publishes the singleton, registers activity lifecycle callbacks and configures the
 * file downloader. The callbacks count activities that have started and not yet stopped. When that
 * count falls to zero while the shared media type is "1", the video player is released. Memory
 * trim signals are passed on to Glide.
 */
package com.ralretra.online.offline.musicplayer.free.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.DebugLog;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.io.File;
import java.util.List;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class App extends MultiDexApplication {
	/**
	 * Set only in onCreate of a process other than the player process, so getInstance returns null
	 * in the player process and before onCreate runs.
	 */
	private static App instance = null;
	private int activityCount = 0;
	private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			activityCount++;
			DebugLog.logError("onActivityStarted------activity count=" + activityCount);
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Started and stopped calls come in pairs, so the count reaches 0 only when no
			// activity of this process is visible. For example, A starts (1), B starts (2), A
			// stops (1), B stops (0).
			activityCount--;
			DebugLog.logError("onActivityStopped------activity count=" + activityCount);
			if (activityCount <= 0) {
				//video version
				if(StateHolder.getInstance().getMediaType().equals("1")) {
					VideoPlayerManager.getInstance().release();
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getProcessName returns an empty string when it cannot find this process, so that case
		// takes the else branch like the main process.
		if (getProcessName(this).equals("com.ralretra.online.offline.musicplayer.free:player")) {

		} else {
			instance = this;
			registerActivityLifecycleCallbacks(lifecycleCallbacks);
			// A failure while configuring the downloader is only printed, so startup continues
			// without it.
			try {
				initDownloader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Glide.with(this).onTrimMemory(level);
	}

	private void initDownloader() throws Exception {
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);

		String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "musicBox/";
		builder.configFileDownloadDir(downloadFolder);
		builder.configDownloadTaskSize(3);
		builder.configRetryDownloadTimes(10);
		builder.configDebugMode(false);
		// The connect timeout is given in milliseconds: 25 * 1000 = 25000.
		builder.configConnectTimeout(25 * 1000);
		FileDownloader.init(builder.build());
	}

	private String getProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		if (list == null) {
			return "";
		}

		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.pid == android.os.Process.myPid() && !TextUtils.isEmpty(info.processName)) {
				return info.processName;
			}
		}
		return "";
	}
}
