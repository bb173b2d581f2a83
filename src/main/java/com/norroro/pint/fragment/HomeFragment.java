/*
 * Shows a two-column tool grid under a banner ad and turns the chosen tool into a screen launch. A
 * tap only stores the position in selectedIndex and calls showAd. The launch happens later, when
 * onLazyLoad posts startTargetActivity. That method opens a screen directly, checks stored
 * identity data first, or starts a media picker. The picker's result comes back through the
 * launcher registered in onAttach, and onMediaPicked routes it by request code.
 */
package com.norroro.pint.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvetix.aipfuj.hzun.R;
import com.welvetix.aipfuj.hzun.App;
import com.norroro.pint.activty.Authentication;
import com.norroro.pint.activty.ImageConcatActivity;
import com.welvetix.aipfuj.hzun.activity.photo.ImageProcessActivity;
import com.norroro.pint.activty.Img2GifActivity;
import com.welvetix.aipfuj.hzun.ad.AdFragment;
import com.norroro.pint.adapter.HomeAdapter;
import com.welvetix.aipfuj.hzun.entity.GridSpaceItemDecoration;
import com.welvetix.aipfuj.hzun.entity.ToolsModel;
import com.norroro.pint.util.PreferenceHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.param.MediaPickerParameter;
import com.quexin.pickmedialib.model.MediaPickerResult;
import com.quexin.pickmedialib.result.contract.MediaPickerContract;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

public class HomeFragment extends AdFragment {

    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    private ActivityResultLauncher<MediaPickerParameter> launcher;
    /**
     * Position of the last tapped grid item. It starts at 0 and is never reset, so each lazy load
     * repeats the last chosen action, and before any tap the index-0 path runs.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_ui;
    }

    private void initRecycler() {
        HomeAdapter homeAdapter = new HomeAdapter();
        list.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Both spacing values are converted from dp to pixels for the current screen density
        // before being given to the decoration.
        list.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(mContext, 14), QMUIDisplayHelper.dp2px(mContext, 21)));
        list.setAdapter(homeAdapter);
        homeAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void startTargetActivity() {

        if (selectedIndex == 7) {
            Intent intent = new Intent(mActivity, Img2GifActivity.class);
            startActivity(intent);
            return;
        }


        // Every index other than 0 and 7 starts the picker, carrying the index as the request code
        // so onMediaPicked can tell the tools apart.
        if (selectedIndex != 0) {


        // Index 2 asks for between two and five pictures; the other picker cases set no count
        // limit here.
        if (selectedIndex == 2){
            MediaPickerParameter parameter = new MediaPickerParameter();
            parameter.picture();
            parameter.max(5);
            parameter.min(2);
            parameter.requestCode(selectedIndex);
            launcher.launch(parameter);
            return;
        }
            MediaPickerParameter parameter = new MediaPickerParameter();
            parameter.picture();
            parameter.requestCode(selectedIndex);
            launcher.launch(parameter);
            return;

        }
        // Index 0 requires both name and id to be non-empty in the status preferences; with both
        // present it opens the first loaded tool.
        PreferenceHelper preferences =  new PreferenceHelper(getContext(),"status");

        if(TextUtils.isEmpty(preferences.getString("name",""))||
                TextUtils.isEmpty(preferences.getString("id",""))){
            //为空 去认证

            Authentication.start(mContext,0);

        }else{
         ImageProcessActivity.Companion.start(mContext, ToolsModel.Companion.load().get(0));
        }

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        selectedIndex = position;
        showAd();

    }

    @Override
    protected void initViews() {
        super.initViews();
        topbar.setTitle("首页");
        showBannerAd(fl);

        initRecycler();
    }

    private void onMediaPicked(MediaPickerResult result) {
        if (result.isSuccess()) {
            String path = result.getPath();
            // The file name uses the current time in milliseconds, so each edit gets a fresh .png
            // path; the path is built even for request 2, which does not use it.
            String outputPath = App.getInstance().getImgPath() + "/" + System.currentTimeMillis() + ".png";
            if (result.getRequestCode() == 2) {
                Intent intent = new Intent(mContext, ImageConcatActivity.class);
                intent.putParcelableArrayListExtra("models", result.getResultData());
                startActivity(intent);
            } else {
                int whichAdd = 0;
                // Maps the request code to the last argument of the editor call, for example code
                // 4 gives 3 and code 6 gives 1; any unlisted code leaves 0.
                switch (result.getRequestCode()) {
                    case 1:
                        whichAdd = 2;
                        break;
                    case 3:
                        whichAdd = 5;
                        break;
                    case 4:
                        whichAdd = 3;
                        break;
                    case 5:
                        whichAdd = 4;
                        break;
                    case 6:
                        whichAdd = 1;
                        break;
                }

                // 按所选功能打开图片编辑
                EditImageActivity.A(mActivity, path, outputPath, 100, whichAdd);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering in onAttach keeps the call before the fragment is started, which the
        // activity result API requires.
        launcher = registerForActivityResult(new MediaPickerContract(), result -> onMediaPicked(result));
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Posting defers the launch to the UI thread queue until after the lazy-load callback
        // returns.
        fl.post(() -> {
            startTargetActivity();
        });
    }

}
