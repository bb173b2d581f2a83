/*
 * Binds the three views of HomeFragment from the inflated layout and clears them on unbind.
 */
package com.norroro.pint.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment homeFragment, View source) {
       this.target = homeFragment;
       // Each lookup throws if the id is missing or the view has a different type, so the layout
       // must contain all three views.
       homeFragment.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
       homeFragment.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
       homeFragment.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        // Only the view fields are cleared; the target reference stays set.
        target.fl = null;
        target.list = null;
        target.topbar = null;
    }
}
