/*
 * Runs a file scan as soon as the screen opens, and lets the user stop it or start another from
 * one action view. createScanTask builds a FileScanTask whose callback checks storage permissions,
 * switches the UI between the scanning and stopped states, and shows the running count. The action
 * view's tag records which state is on screen. scanTask holds the latest task so the stop action
 * and onDestroy can cancel it.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.util.DebugLog;
import com.ralretra.online.offline.musicplayer.free.util.scan.FileScanTask;
import com.ralretra.online.offline.musicplayer.free.util.scan.ScanCallback;
import com.ralretra.online.offline.musicplayer.free.view.ScanAniView;

import java.util.concurrent.Executors;

public class ScanActivity extends BaseActivity {
    private ScanAniView scanAniView;
    private TextView scanResultView;
    private TextView scanStateView;
    private TextView scanActionView;

    /**
     * Latest task from createScanTask; it is set back to null after each cancel, and both cancel
     * paths check for null first.
     */
    private FileScanTask scanTask = null;

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initViews();
        // Scanning starts without a click; the animation and button text change only when the
        // callback's onStart runs, while the tag already reads scanning from initViews.
        createScanTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onDestroy() {
        // The stopped state is shown and the animation stopped before releaseResources runs; then
        // the task is cancelled and the reference dropped before the base class tears down.
        showStoppedUi();
        if (scanAniView != null) {
            scanAniView.releaseResources();
        }
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        scanAniView = (ScanAniView) findViewById(R.id.scanAniView);
        scanStateView = (TextView) findViewById(R.id.scanState);
        scanResultView = (TextView) findViewById(R.id.scanResult);
        scanActionView = (TextView) findViewById(R.id.scanAction);
        // Starts as "scanning" because onCreate has already launched a scan. Tag strings must
        // match those compared in the click listener and set in showScanningUi and showStoppedUi.
        scanActionView.setTag("scanning");

        scanActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped tag starts a fresh task that replaces scanTask, and a scanning tag
                // cancels the current one. Only the callbacks redraw the UI and change the tag, so
                // the click itself changes nothing on screen.
                if (scanActionView.getTag().equals("stopped")) {
                    createScanTask().executeOnExecutor(Executors.newCachedThreadPool());
                } else if (scanActionView.getTag().equals("scanning")) {
                    if (scanTask != null) {
                        scanTask.cancel(true);
                        scanTask = null;
                    }
                }
            }
        });
    }

    private void showScanningUi() {
        if (scanAniView != null) {
            scanAniView.startAnimation();
        }
        if (scanStateView != null) {
            scanStateView.setVisibility(View.VISIBLE);
        }
        if (scanActionView != null) {
            scanActionView.setText(R.string.stop_scan);
            scanActionView.setTag("scanning");
        }
        if (scanResultView != null) {
            // Resetting to 0 keeps a rescan from showing the previous total; showStoppedUi leaves
            // the last count visible.
            scanResultView.setText("0");
        }
    }

    private void showStoppedUi() {
        if (scanAniView != null) {
            scanAniView.stopAnimation();
        }

        if (scanStateView != null) {
            scanStateView.setVisibility(View.INVISIBLE);
        }
        if (scanActionView != null) {
            scanActionView.setText(R.string.start_scan);
            scanActionView.setTag("stopped");
        }
    }

    private FileScanTask createScanTask() {
        // The new task replaces any earlier reference, so onDestroy and the stop action only ever
        // cancel the most recent task.
        scanTask = new FileScanTask(new ScanCallback() {
            @Override
            public boolean canStart() {
                // Returns false when either the read or the write storage permission is missing,
                // after asking for both with request code 100; true lets the task go ahead.
                if (ActivityCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            ScanActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                    return false;
                }
                return true;
            }

            @Override
            public void onStart() {
                showScanningUi();
            }

            @Override
            public void onProgress(final int count) {
                // The count text is set through runOnUiThread, so progress reported off the main
                // thread still updates the view on the main thread; count is final so the Runnable
                // can capture it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logError("---------count="+count);
                        if (scanResultView != null) {
                            scanResultView.setText(count + "");
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                showStoppedUi();
            }
        });
        return scanTask;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to the base class only; granting here does not start a scan, the
        // action view does that.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
