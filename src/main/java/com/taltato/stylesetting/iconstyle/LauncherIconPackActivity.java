/*
 * Lets the user choose an icon pack and shows it applied to rendered previews of up to two
 * workspace pages. onCreate builds the title bar and the list of pack rows, then starts a
 * MODEL_EXECUTOR task that creates the preview renderers and captures them as bitmaps, which go
 * back to the pager adapter on the main thread. A click on a row saves the pack id in prefs and
 * passes the pack to IconStyleManager. If no previews are cached for that pack, it redraws every
 * renderer's workspace and hotseat on MODEL_EXECUTOR and captures new bitmaps. If previews are
 * cached, it reuses them at once. iconChanging blocks further clicks until the new bitmaps reach
 * the adapter, and the bitmap cache is read and written only on the main thread.
 */
package com.taltato.stylesetting.iconstyle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import base.support.util.PreviewRendererUtils;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Hotseat;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.IntArray;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.views.WorkspacePreviewRenderer;
import com.taltato.views.settingview.NothingSettingActivityTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LauncherIconPackActivity extends Activity {
    /**
     * Preference key holding the selected pack id. It is read when the list is built and written
     * on every selection.
     */
    private static final String BEGIN_ICON_PACK_KEY = "current_icon_pack";
    /**
     * Pack id read from prefs when the list was built. It does not change afterwards, so
     * isIconPackChanged compares each later choice against it.
     */
    private String beginIconPack = "SYSTEM_ICONS";
    private String currentIconPack = "SYSTEM_ICONS";
    private NothingSettingActivityTitleLayout titleLayout;
    private IconPackPagerAdapter pagerAdapter;
    private Window window;
    /**
     * Set by a click and cleared once that click's previews reach the adapter. While it is true,
     * clicks are logged and dropped.
     */
    private boolean iconChanging = false;
    private final String TAG = "LauncherIconPackActivity";
    /**
     * Holds only the selectable pack rows, with the system row first. The add-more row is not in
     * this list, so the selection and theme loops skip it.
     */
    private final List<LinearLayout> itemViews = new ArrayList<>();
    /**
     * Filled on MODEL_EXECUTOR by loadWorkspaceScreens and then reused by every re-render in
     * onClickChangeIconPack.
     */
    private final List<WorkspacePreviewRenderer> previewRenderers = new ArrayList<>();
    private final List<Bitmap> previewBitmaps = new ArrayList<>();
    /**
     * Caches captured previews by packId. A later click on the same pack skips re-rendering.
     */
    private final HashMap<String, List<Bitmap>> iconPackBitmapCache = new HashMap<>();

    private LinearLayout addMoreItem;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.icon_pack_activity_layout);
        window = getWindow();
        initTitleLayout();
        initViewPager();
        // Runs after initViewPager because applyTheme walks itemViews and addMoreItem, and
        // populateIconPackList fills both.
        updateTheme();
    }


    private void initViewPager(){
        ViewPager viewPager = findViewById(R.id.activity_icon_pack_view_pager);
        pagerAdapter = new IconPackPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(Utilities.dpToPx(16));
        // The rows are built synchronously here, so they can be clicked before any preview bitmap
        // exists.
        populateIconPackList();
        // 在后台线程生成预览图，完成后在主线程交给 adapter
        Executors.MODEL_EXECUTOR.getHandler().post(()->{
            loadWorkspaceScreens();
            // The same list object is later passed to the adapter and refilled by cache misses.
            previewBitmaps.clear();
            for (WorkspacePreviewRenderer previewRenderer : previewRenderers) {
                Bitmap mibitmap = captureView(previewRenderer.getRootView());
                previewBitmaps.add(mibitmap);
            }
            Executors.MAIN_EXECUTOR.post(()-> {
                pagerAdapter.setPreviewBitmaps(previewBitmaps);
            });
        });

    }

    /**
     * 只为 workspace 的前两个页面创建预览
     */
    private void loadWorkspaceScreens(){
        // Example: a screen order of [3, 7, 9] gives renderers for screens 3 and 7. A single
        // screen gives one renderer, and no screens gives none, so the adapter receives an empty
        // list.
        IntArray workspaceScreens = NTLauncher.getLauncher().getWorkspace().getScreenOrder();
        int size = workspaceScreens.size();
        size = Math.min(size,2);
        // Appends without clearing, so each call adds to the renderers already present.
        for (int i = 0; i < size; i++) {
            int screenId = workspaceScreens.get(i);
            WorkspacePreviewRenderer previewRenderer = PreviewRendererUtils.createPreviewRenderer(this, screenId);
            previewRenderers.add(previewRenderer);
        }
    }

    private static Bitmap captureView(View v){
        // The bitmap takes the view's current size. The view must already have a non-zero width
        // and height, because Bitmap.createBitmap throws for a zero dimension.
        Bitmap b1 = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b1);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to everything drawn on
        // this canvas.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                |Paint.FILTER_BITMAP_FLAG));
        v.draw(c);
        return b1;
    }

    private void populateIconPackList(){
        LinearLayout iconPacksList = findViewById(R.id.icon_packs_list);
        IconStyleManager iconStyleManager = IconStyleManager.getInstance();
        HashMap<String, IconStyleManager.PackInfo> iconPacks = iconStyleManager.getIconPacks(this,true);
        itemViews.clear();
        // 将系统图标包加入 map
        String nothingIconName = getResources().getString(R.string.icon_pack_nothing_icon_name);
        IconStyleManager.PackInfo systemInfo = new IconStyleManager.PackInfo();
        systemInfo.label = nothingIconName;
        systemInfo.packId = "SYSTEM_ICONS";
        // put replaces any entry the manager returned under the same key with this locally built
        // system entry.
        iconPacks.put("SYSTEM_ICONS",systemInfo);
        // 1.先加载系统默认图标包
        // 加载xml布局文件，并获取根view
        LinearLayout root = (LinearLayout) (LayoutInflater.from(this)
                .inflate(R.layout.icon_pack_list_item_layout, null));
        ((ImageView)root.findViewById(R.id.icon_pack_item_img)).setImageResource(R.drawable.nothing_icon);
        ((TextView)root.findViewById(R.id.icon_pack_item_name)).setText(nothingIconName);
        // 自定义data存到view，便于后面的操作
        root.setTag(systemInfo);
        // 为view绑定点击事件
        root.setOnClickListener(this::onClickChangeIconPack);
        // 将子view添加到列表中
        iconPacksList.addView(root,0);
        itemViews.add(root); // 收录起来 方便后面更新theme操作
        // Falls back to the system pack when nothing is saved yet. The system row is selected only
        // if the saved id is exactly "SYSTEM_ICONS".
        beginIconPack = Utilities.getPrefs(this).getString(BEGIN_ICON_PACK_KEY, "SYSTEM_ICONS");
        currentIconPack = beginIconPack;
        Log.i(TAG, " mBeginIconPack=" + beginIconPack);
        if ("SYSTEM_ICONS".equals(beginIconPack)){
            root.setSelected(true);
        }else{
            root.setSelected(false);
        }
        // 忽略系统图标包的原因是： 前面已手动加过该icon pack

        int index = 1;
        // HashMap iteration order is not defined, so the installed packs may appear in any order.
        for (String key : iconPacks.keySet()) {
            IconStyleManager.PackInfo packInfo = iconPacks.get(key);
            if (packInfo == null){
                continue;
            }
            String label = packInfo.label;
            // 过滤掉重复的系统图标包
            if (nothingIconName.equals(label)){
                continue;
            }
            LinearLayout itemRoot = (LinearLayout) (LayoutInflater.from(this)
                    .inflate(R.layout.icon_pack_list_item_layout, null));
            ((ImageView)itemRoot.findViewById(R.id.icon_pack_item_img)).setImageBitmap(IconStyleManager.getIconPackIcon(this,packInfo.packId));
            String itemLabel = label;
            ((TextView)itemRoot.findViewById(R.id.icon_pack_item_name)).setText(itemLabel);
            // 自定义data存到view，便于后面的操作
            itemRoot.setTag(packInfo);
            itemRoot.setSelected(beginIconPack.equals(packInfo.packId));
            itemRoot.setOnClickListener(this::onClickChangeIconPack);
            // index tracks insertion positions. Example: three installed packs go to positions 1,
            // 2 and 3, and the add-more row goes to 4.
            iconPacksList.addView(itemRoot,index);
            itemViews.add(itemRoot); // 收录起来 方便后面更新theme操作
            index++;
        }

        // 最后添加的 增加更多icon pack
        LinearLayout addItemRoot = (LinearLayout) (LayoutInflater.from(this)
            .inflate(R.layout.icon_pack_list_item_layout, null));
        ImageView addItemImg = addItemRoot.findViewById(R.id.icon_pack_item_img);

        int padding = Utilities.dpToPx(25);
        addItemImg.setPadding(padding,padding,padding,padding);
        addItemImg.setImageResource(R.drawable.nothing_ic_icon_pack_add_more);
        addItemImg.setBackgroundResource(R.drawable.nothing_icon_pack_add_item_img_selector);
        ((TextView)addItemRoot.findViewById(R.id.icon_pack_item_name)).setText(R.string.nothing_icon_pack_add_more_text);
        // Kept apart from itemViews so applyTheme can give it its own add-item background.
        addMoreItem = addItemRoot;
        iconPacksList.addView(addItemRoot,index);
        addItemRoot.setOnClickListener(v -> openMarket());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放预览产生的 Bitmap 和缓存数据
        // 等后台渲染任务及其主线程回调结束后再在主线程清理
        Executors.MODEL_EXECUTOR.post(() -> Executors.MAIN_EXECUTOR.post(() -> {
            iconPackBitmapCache.clear();
            previewBitmaps.clear();
            previewRenderers.clear();
        }));
    }

    private void initTitleLayout(){
        titleLayout = findViewById(R.id.activity_nothingsetting_title_layout);
        titleLayout.setActivity(this);
        titleLayout.getTitleTextView().setText(R.string.nothing_wallpaper_style_appicon_title);
        titleLayout.getTitleTextView().setAllCaps(true);
        titleLayout.setCallBack(this::finish);
    }

    /**
     * Tries the store app's search URI first. If no activity handles it, ActivityNotFoundException
     * sends the user to the web store search instead.
     */
    private void openMarket() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Icon Pack&c=apps")));

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=Icon Pack&c=apps")));

        }
    }


    public void setNavigationBarColor(int color) {
        window.setNavigationBarColor(color);
    }

    /**
     * Every colour comes from resources, so each value resolves against the current configuration.
     */
    public void applyTheme(boolean darkMode) {
        setWindowBackground(R.color.nothing_setting_bg_color);
        setStatusBarColor(getColor(R.color.nothing_setting_bg_color));
        setNavigationBarColor(getColor(R.color.nothing_setting_bg_color));
        // Pack rows get the item selector, while the add-more row below gets the add-item selector
        // and its plus icon.
        for(LinearLayout view: itemViews){
            ((ImageView)view.findViewById(R.id.icon_pack_item_img)).setBackgroundResource(R.drawable.nothing_icon_pack_item_img_selector);
            ((TextView)view.findViewById(R.id.icon_pack_item_name)).setTextColor(getColor(R.color.nothing_icon_pack_icon_main_color));
        }
        ImageView imageView = addMoreItem.findViewById(R.id.icon_pack_item_img);
        imageView.setImageResource(R.drawable.nothing_ic_icon_pack_add_more);
        imageView.setBackgroundResource(R.drawable.nothing_icon_pack_add_item_img_selector);
        ((TextView)addMoreItem.findViewById(R.id.icon_pack_item_name)).setTextColor(getColor(R.color.nothing_icon_pack_icon_main_color));

        titleLayout.applyTheme();
        titleLayout.setScroll(0);
        titleLayout.setTitleAppearance(1.0f ,
                getResources().getColor(R.color.nothing_setting_text_color_1));
    }

    public void setStatusBarColor(int color) {
        window.setStatusBarColor(color);
    }

    public void updateTheme() {
        // True when the night bits of uiMode equal UI_MODE_NIGHT_YES.
        applyTheme((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    public void setWindowBackground(int color) {
        window.setBackgroundDrawableResource(color);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home action updates the manager's changed flag before closing.
        if (menuItem.getItemId() == android.R.id.home) {
            notifyIconPackChanged();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the activity, so a return visit rebuilds the list and previews
        // from prefs.
        finish();
    }

    public void onClickChangeIconPack(View view) {
        if (iconChanging){
            Log.i(TAG, "onClickChangeIconPack IconChanging can not continue !");
            return;
        }
        Object tag = view.getTag();
        Log.i(TAG, "onClickChangeIconPack tag=" + tag);
        // Only pack rows carry a PackInfo tag. The add-more row has no tag and its own listener.
        if (view instanceof LinearLayout
                && tag instanceof IconStyleManager.PackInfo){

            iconChanging = true;
            LinearLayout layoutView = (LinearLayout)view;
            // Compared by identity, so exactly the clicked row ends up selected.
            for(LinearLayout itemView: itemViews){
                itemView.setSelected(itemView == layoutView);
            }
            IconStyleManager.PackInfo packInfo = (IconStyleManager.PackInfo)tag;
            Log.i(TAG, "onClickChangeIconPack selectedIconPack=" + packInfo + " currentIconPack=" + currentIconPack);
            List<Bitmap> list = iconPackBitmapCache.get(packInfo.packId);
            if (null == list){
                Log.i(TAG, "onClickChangeIconPack null == list selectedIconPack=" + packInfo);
                // Cache miss: the pref write and notification run on the model thread, then each
                // renderer's workspace and hotseat are redrawn with the selected pack and
                // captured.
                Executors.MODEL_EXECUTOR.post(()-> {
                    final String iconPackId = packInfo.packId;

                    applyIconPack(iconPackId);
                    final IconStyleManager.PackInfo selectedIconPack = packInfo;
                    // The pack is set as current before the cell layouts are updated with it.
                    IconStyleManager.getInstance().setCurrentIconPack(packInfo);
                    List<Bitmap> mibitmapList = new ArrayList<>();
                    for (WorkspacePreviewRenderer previewRenderer : previewRenderers) {
                        CellLayout cellLayoutView = previewRenderer.getWorkspace();
                        IconStyleManager.getInstance().updateCellLayout(cellLayoutView,selectedIconPack);
                        Hotseat hotseat = previewRenderer.getHotseat();
                        IconStyleManager.getInstance().updateCellLayout(hotseat,selectedIconPack);
                        Log.i(TAG, "onClickChangeIconPack updateCellLayout selectedIconPack=" + selectedIconPack);
                        // 用于更新 预览图标的 bitmap保存
                        Bitmap mibitmap = captureView(previewRenderer.getRootView());
                        mibitmapList.add(mibitmap);
                    }
                    // 用于更新 预览图标的 保存  和 涉及到修改 icon pack 数据；在主线程进行
                    Executors.MAIN_EXECUTOR.post(()-> {
                        // The cache is written here on the main thread, where clicks also read it.
                        iconPackBitmapCache.put(iconPackId, mibitmapList);
                        previewBitmaps.clear();
                        previewBitmaps.addAll(mibitmapList);
                        // previewBitmaps is refilled and handed to the adapter again so it picks
                        // up the new contents.
                        pagerAdapter.setPreviewBitmaps(previewBitmaps);
                        // The lock is released only after the new previews reach the adapter.
                        iconChanging = false;
                    });
                });


            }else{
                Log.i(TAG, "onClickChangeIconPack list not null selectedIconPack=" + packInfo);
                // 使用缓存的预览图更新页面
                final IconStyleManager.PackInfo selectedIconPack = packInfo;
                final String iconPackId = packInfo.packId;
                // Cache hit: everything runs synchronously on the main thread. The renderers are
                // not redrawn on this path, and the adapter gets the cached list itself.
                applyIconPack(iconPackId);
                IconStyleManager.getInstance().setCurrentIconPack(selectedIconPack);
                pagerAdapter.setPreviewBitmaps(list);
                iconChanging = false;
            }
        }
    }
    private void applyIconPack(String iconPackId) {
        // Records the choice, persists it asynchronously with apply(), then publishes whether it
        // differs from the starting pack.
        currentIconPack = iconPackId;
        Utilities.getPrefs(this).edit().putString(BEGIN_ICON_PACK_KEY, iconPackId).apply();
        notifyIconPackChanged();

    }


    private boolean isIconPackChanged(){
        // Example: starting on "SYSTEM_ICONS", choosing a pack and then choosing the system row
        // again reports no change.
        return !beginIconPack.equals(currentIconPack);
    }

    private void notifyIconPackChanged(){
        IconStyleManager.getInstance().setIconPackChanged(isIconPackChanged());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Android calls this only for configuration changes the activity handles itself.
        // Re-theming here keeps the colours in step with the mode.
        updateTheme();
    }
}
