/*
 * Wires MeFragment to its layout. It binds the top bar field and attaches a debouncing click
 * listener to each of four views. Each listener forwards the clicked view to onViewClick, which
 * switches on its id.
 */
package com.norroro.pint.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MeFragment_ViewBinding implements Unbinder {
    private MeFragment target;

    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is not a QMUITopBarLayout.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // Butter Knife's DebouncingOnClickListener ignores further clicks until the main thread
        // runs the reset it posts after handling the current one.
        Utils.findRequiredView(source, R.id.feedback, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.policy, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.userRule, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.about, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Only topBar is cleared; the click listeners stay attached to the views.
        target.topBar = null;
    }
}
