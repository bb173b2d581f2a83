/*
 * Wires SettingFragment to its layout. It looks up three view fields by id and type, and gives
 * five clickable views debouncing listeners. Each listener forwards to viewClick, which switches
 * on the clicked view's id.
 */
package com.norroro.pint.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvetix.aipfuj.hzun.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    @UiThread
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;
        // A missing id or a view of another type makes the lookup throw, so the layout must
        // provide every bound view.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.tv_person = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_person'", TextView.class);
        target.ivNotice = Utils.findRequiredViewAsType(source, R.id.ivNotice, "field 'ivNotice'", ImageView.class);
        // Each listener passes its own view so viewClick can tell the five entries apart; a new
        // entry needs both a listener here and a case in viewClick.
        Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.policy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.about, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.qib_report, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Only the three fields are cleared; the listeners stay on the views and target stays set.
        target.topBar = null;
        target.tv_person = null;
        target.ivNotice = null;
    }
}
