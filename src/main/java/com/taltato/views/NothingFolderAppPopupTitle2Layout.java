/*
 * Two-action strip for the long-press popup of an app inside a folder. The info row opens the
 * system app-details screen for the item, and the remove row closes the popup and removes the icon
 * through LauncherUtils. onFinishInflate looks up both rows, builds an AppInfoController and then
 * binds the click handlers. setIconAndPopup and setAppInfo must supply the icon, popup and item
 * before any row is tapped. A failed removal shows a long toast; a successful one is only logged.
 */
package com.taltato.views;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import launcher.common.app.AppInfoController;
import launcher.common.util.LauncherUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.util.PackageManagerHelper;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

/**
 * 文件夹应用长按弹窗功能区
 */
public class NothingFolderAppPopupTitle2Layout extends LinearLayout {

    /**
     * Clickable rows found by id; unlike the title-1 strip, they get no description or tooltip
     * setup.
     */
    private View removeLayout, infoLayout;
    private ItemInfo appInfo;
    private PopupContainerWithArrow popupContainer;

    private AppInfoController appInfoController;
    private BubbleTextView iconView;
    private NTLauncher launcher = NTLauncher.getInstance();

    public NothingFolderAppPopupTitle2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //初始化点击事件监听器
    private void bindClickListeners() {
        // Starts the details activity for appInfo with a basic options bundle, then closes the
        // popup.
        infoLayout.setOnClickListener(v -> {
            // 启动应用详情页
            PackageManagerHelper pmHelper = new PackageManagerHelper(getContext());
            Bundle bundle = ActivityOptions.makeBasic().toBundle();
            pmHelper.startDetailsActivityForInfo(appInfo, null, bundle);
            popupContainer.close(false);
        });

        // The popup closes before removal begins, so the outcome is visible only through the
        // callback in removeApp.
        removeLayout.setOnClickListener(v -> {
            popupContainer.close(false);
            removeApp();
        });
    }

    /**
     * Follows the same removal path as the title-1 strip: LauncherUtils removes the icon and
     * reports back through the callback.
     */
    private void removeApp() {
        LauncherUtils.removeIcon(launcher, appInfo, iconView, new LauncherUtils.RemoveCallback() {
            @Override
            public void onSuccess() {
                Log.i("NothingFolderAppPopupTitle1Layout", "Remove icon success");
            }

            @Override
            public void onFail() {
                Log.i("NothingFolderAppPopupTitle1Layout", "Remove icon fail");
                Toast.makeText(launcher, R.string.remove_app_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initExtras(){

    }

    private void getWidgets() {
        //查询控件
        infoLayout = findViewById(R.id.layout_nothing_app_popup_title_2_for_folder_info_layout);
        removeLayout = findViewById(R.id.layout_nothing_app_popup_title_2_for_folder_remove_layout);

        // The store and remove callbacks both read appInfo, which stays null until setAppInfo
        // runs.
        appInfoController = new AppInfoController(launcher, true, new AppInfoController.Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onOpenStore() {
                //获取组件标识符
                ComponentName component = LauncherUtils.getComponentName(launcher, appInfo);
                LauncherUtils.openAppStore(launcher, component, appInfo.user);
            }

            @Override
            public void onRemove() {
                removeApp();
            }
        });
    }

    public void setIconAndPopup(BubbleTextView bubbleTextView, PopupContainerWithArrow popupContainer) {
        iconView = bubbleTextView;
        iconView.getBigFolderIcon();
        this.popupContainer = popupContainer;
    }

    /**
     * Views must be found before listeners are bound, because bindClickListeners dereferences
     * them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getWidgets();
        initExtras();
        bindClickListeners();
    }

    /**
     * Also hands the item to the controller, so this must follow inflation.
     */
    public void setAppInfo(ItemInfo appInfo) {
        this.appInfo = appInfo;
        appInfoController.setItemInfo(appInfo);
    }

}
