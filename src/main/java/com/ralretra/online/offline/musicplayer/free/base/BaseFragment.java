/*
 * Base fragment that inflates its view once and returns that same view each time the fragment's
 * view is created again.
 */
package com.ralretra.online.offline.musicplayer.free.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment
		extends Fragment
{
    protected View contentView = null;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews runs only with the first inflation. On later calls the cached view is detached
		// from its old parent, because a view that still has a parent cannot be added to another
		// container.
		if(null == contentView) {
            contentView = createContentView(inflater, container);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeView(contentView);
            }
        }

		return contentView;
	}

    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews();

}
