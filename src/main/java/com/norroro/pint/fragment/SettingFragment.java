/*
 * Builds the settings page: a title, a user label with a random number, entries that open screens
 * or show a tip, and a notice icon. The icon toggles personalized recommendation through AdConfig.
 * initViews fills the labels and calls initNotice, which sets visibility from the build channel
 * and draws the icon from the current AdConfig state. toggleNotice then flips that state on each
 * tap.
 */
package com.norroro.pint.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvetix.aipfuj.hzun.R;
import com.welvetix.aipfuj.hzun.App;
import com.norroro.pint.activty.AboutActivity;
import com.norroro.pint.activty.FeedbackActivity;
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity;
import com.welvetix.aipfuj.hzun.ad.AdConfig;
import com.welvetix.aipfuj.hzun.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Random;

public class SettingFragment extends BaseFragment {


    /**
     * Returns a value in [min, max) from a fresh Random; max must exceed min, since nextInt throws
     * on a bound of zero or less. randomInt(0, 1000) yields 0 to 999.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min) + min;
    }
    @BindView(R.id.tv_user)
    TextView tv_person;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;



    @BindView(R.id.ivNotice)
    ImageView ivNotice;


    @OnClick({R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.about, R.id.qib_report})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return;

            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                return;

            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                return;
            case R.id.policy:
                PrivacyActivity.start(getContext(), 1);
                return;
            case R.id.qib_report:
                // Passes a fixed message to showTip with the top bar; this entry does no other
                // work.
                showTip(topBar, "举报成功");
                return;
            default:
                return;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        this.topBar.setTitle("我的");
        tv_person.setText("用户"+randomInt(0,1000));
        this.initNotice();
    }


    private void initNotice() {
        if (this.isNoticeChannel()) {
            this.ivNotice.setVisibility(View.VISIBLE);
            if (AdConfig.isPersonalizedEnabled()) {
                // true 开启
                this.ivNotice.setImageResource(R.mipmap.icon_set_notice_open);
            } else {
                this.ivNotice.setImageResource(R.mipmap.icon_set_notice_close);
            }
        } else {
            this.ivNotice.setVisibility(View.GONE);
        }

        // The listener is set even when the icon is hidden; a GONE view receives no taps, so the
        // toggle only works on the listed channels.
        this.ivNotice.setOnClickListener(view -> toggleNotice(view));
    }

    /**
     * Reads the current flag, then sets the icon, the stored flag and the toast to the opposite
     * state, keeping icon and flag in step.
     */
    private void toggleNotice(View view) {
        if (AdConfig.isPersonalizedEnabled()) {
            // 当前是开启, 需要转为关闭
            ivNotice.setImageResource(R.mipmap.icon_set_notice_close);
            AdConfig.setPersonalizedEnabled(false);
            Toast.makeText(mActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
        } else {
            ivNotice.setImageResource(R.mipmap.icon_set_notice_open);
            AdConfig.setPersonalizedEnabled(true);
            Toast.makeText(mActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 显示个性化推荐开关的渠道
     * */
    public Boolean isNoticeChannel() {
        String channelName = App.getInstance().getString(R.string.channel);
        // Putting the literal on the left keeps a null channel string from throwing; any name
        // other than the three listed returns false.
        if ("vivo".equals(channelName) || "xiaomi".equals(channelName) || "baidu".equals(channelName)) {
            return true;
        }
        return false;
    }
}
