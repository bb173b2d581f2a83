/*
 * Shows a live-wallpaper tab with a banner ad, a three-column category grid and a two-column
 * wallpaper grid. Categories come from CategoryData. Wallpapers are parsed from a bundled JSON
 * file on a worker thread and handed to the adapter on the UI thread. A tap on either grid only
 * records the choice and calls showAd; onLazyLoad later opens the matching screen and clears both
 * choices.
 */
package com.norroro.pint.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvetix.aipfuj.hzun.R;
import com.norroro.pint.activty.DetailsDynamicActivity;
import com.norroro.pint.activty.MoreActivity;
import com.welvetix.aipfuj.hzun.ad.AdFragment;
import com.norroro.pint.adapter.Tab3Adapter1;
import com.norroro.pint.adapter.Tab3Adapter2;
import com.welvetix.aipfuj.hzun.entity.GridSpaceItemDecoration;
import com.norroro.pint.entity.Bizhi;
import com.norroro.pint.entity.Tab3Model;
import com.norroro.pint.util.CategoryData;
import com.norroro.pint.util.JsonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

public class Tab3Frament extends AdFragment {

    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.btn_list)
    RecyclerView btn_list;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    private Tab3Adapter1 listAdapter;
    private Tab3Adapter2 btnAdapter;

    /**
     * Written by the loader thread and read on the UI thread, both when the adapter is filled and
     * when a wallpaper is opened.
     */
    private ArrayList<Bizhi> wallpapers;

    private Tab3Model selectedModel;
    /**
     * -1 means no wallpaper has been picked; onLazyLoad resets it after each run.
     */
    private int selectedPosition = -1;
    private void initBtnList() {
        btnAdapter = new Tab3Adapter2();
        btn_list.setLayoutManager(new GridLayoutManager(mContext, 3));
        btn_list.addItemDecoration(new GridSpaceItemDecoration(3,QMUIDisplayHelper.dp2px(mContext, 0), QMUIDisplayHelper.dp2px(mContext, 14)));
        btn_list.setAdapter(btnAdapter);
        btnAdapter.setOnItemClickListener((adapter, view, position) -> onBtnItemClick(adapter, view, position));

        btnAdapter.setList(CategoryData.getCategories());
    }

    private void initList() {
        listAdapter = new Tab3Adapter1();
        list.setLayoutManager(new GridLayoutManager(mContext, 2));
        list.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(mContext, 22), QMUIDisplayHelper.dp2px(mContext, 15)));
        list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));

        loadWallpapers();
    }

    private void onBtnItemClick(BaseQuickAdapter adapter, View view, int position) {

        selectedModel = btnAdapter.getItem(position);
        showAd();
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        showAd();
    }

    private void loadWallpapers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = JsonUtils.loadJson("酷炫.json");
                Gson gson = new Gson();
                // Gson needs the TypeToken subclass to keep the generic element type, so each
                // entry is parsed as a Bizhi rather than a map.
                wallpapers = gson.fromJson(json, new TypeToken<ArrayList<Bizhi>>() {}.getType());
                // Adapter updates must happen on the UI thread; requireActivity throws if the
                // fragment is no longer attached when loading ends.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.setList(wallpapers);
                    }
                });
            }
        }
        ).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initViews() {
        super.initViews();
        showBannerAd(fl);
        topbar.setTitle("动态壁纸");

        initBtnList();
        initList();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        fl.post(new Runnable() {
            @Override
            public void run() {
                // A chosen category takes priority over a chosen wallpaper; the wallpaper screen
                // gets the whole list plus the tapped index.
                if (selectedModel != null) {
                    MoreActivity.start(mContext, selectedModel.title);
                } else if (selectedPosition != -1) {
                    DetailsDynamicActivity.Companion.start(mContext, wallpapers, selectedPosition);
                }
                // Both choices are cleared after every run, so a later lazy load with no new tap
                // opens nothing.
                selectedModel = null;
                selectedPosition = -1;
            }
        });
    }
}
