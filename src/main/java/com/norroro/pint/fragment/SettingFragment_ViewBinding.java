package com.norroro.pint.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    @UiThread
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        target.topBar = c_2.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // The field is named tv_person but the layout id is tv_user.
        target.tv_person = c_2.c(source, R.id.tv_user, "field 'tv_person'", TextView.class);
        target.ivNotice = c_2.c(source, R.id.ivNotice, "field 'ivNotice'", ImageView.class);
        c_2.b(source, R.id.feedback, "method 'viewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.viewClick(view);
            }
        });
        c_2.b(source, R.id.policy, "method 'viewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.viewClick(view);
            }
        });
        c_2.b(source, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.viewClick(view);
            }
        });
        c_2.b(source, R.id.about, "method 'viewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.viewClick(view);
            }
        });
        c_2.b(source, R.id.qib_report, "method 'viewClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.viewClick(view);
            }
        });
    }
}
