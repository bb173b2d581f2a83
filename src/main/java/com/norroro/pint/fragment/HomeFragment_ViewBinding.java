package com.norroro.pint.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFragment_ViewBinding implements Unbinder {
    @UiThread
    public HomeFragment_ViewBinding(HomeFragment homeFragment, View source) {
       homeFragment.fl = c_2.c(source, R.id.fl, "field 'fl'", FrameLayout.class);
       homeFragment.list = c_2.c(source, R.id.list, "field 'list'", RecyclerView.class);
       homeFragment.topbar = c_2.c(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    }
}
