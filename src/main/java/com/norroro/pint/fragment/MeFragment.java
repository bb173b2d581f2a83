/*
 * Shows the profile page title and routes taps on four entries: two open activities, and two open
 * the privacy screen with mode 0 or 1.
 */
package com.norroro.pint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvetix.aipfuj.hzun.R;
import com.norroro.pint.activty.AboutActivity;
import com.norroro.pint.activty.FeedbackActivity;
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity;
import com.welvetix.aipfuj.hzun.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MeFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_me_ui;
    }

    @Override
    protected void initViews() {
        this.topBar.setTitle("我的");
    }

    /**
     * MeFragment_ViewBinding attaches the listeners and forwards taps on about, feedback, policy
     * and userRule here.
     */
    @OnClick
    public void onViewClick(View view) {
        Intent intent;
        Activity activity;
        // Switching on R.id values requires them to be compile-time constants; any other id
        // returns without starting anything.
        switch (view.getId()) {
            case R.id.about:
                activity = getActivity();
                intent = new Intent(getActivity(), AboutActivity.class);
                break;

            case R.id.feedback:
                activity = getActivity();
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            case R.id.policy:
                PrivacyActivity.start(getActivity(), 0);
                return;
            case R.id.userRule:
                PrivacyActivity.start(getActivity(), 1);
                return;
            default:
                return;
        }
        // Shared launch for the about and feedback cases, using the activity fetched in the
        // branch; getActivity gives null if the fragment is not attached.
        activity.startActivity(intent);
    }
}
