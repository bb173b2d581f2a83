package com.norroro.pint.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Only feedback, policy, userRule and about get listeners here, so any new case in onViewClick
 * also needs a matching listener block below. Each listener forwards the tapped view, and
 * onViewClick branches on its id.
 */
public class MeFragment_ViewBinding implements Unbinder {
    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        target.topBar = c_2.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        c_2.b(source, R.id.feedback, "method 'onViewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onViewClick(view);
            }
        });
        c_2.b(source, R.id.policy, "method 'onViewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onViewClick(view);
            }
        });
        c_2.b(source, R.id.userRule, "method 'onViewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onViewClick(view);
            }
        });
        c_2.b(source, R.id.about, "method 'onViewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onViewClick(view);
            }
        });
    }
}
