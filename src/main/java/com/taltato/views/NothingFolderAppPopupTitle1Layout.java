/*
 * Action strip for the long-press popup of an app inside a folder. The info button opens the
 * system app-details screen. The remove button closes the popup and removes the icon. The switch
 * button shrinks the big folder icon. An optional widget button runs a SystemShortcut, and an
 * open-folder row opens the folder. onFinishInflate finds the buttons, builds an AppInfoController
 * and binds listeners, in that order. Before use, the caller supplies the icon and popup through
 * setIconAndPopup and the item through setAppInfo. For the widget button, setWidgetButton and
 * setOpenFolderLayout must both run before setWidgetInfo.
 */
package com.taltato.views;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import launcher.common.app.AppInfoController;
import launcher.common.util.LauncherUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.shortcuts.DeepShortcutTextView;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.util.PackageManagerHelper;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

/**
 * 文件夹应用长按弹窗功能区
 */
public class NothingFolderAppPopupTitle1Layout extends NothingPopupBaseLayout {

    /**
     * getWidgets finds these three buttons by id and gives each a content description and tooltip;
     * bindClickListeners then attaches their click handlers.
     */
    private ImageView infoImageView;
    private ImageView removeImageView;
    private ImageView switchImageView;

    /**
     * The info button, the store callback and removeApp all read this item, so setAppInfo must run
     * before any of them is triggered.
     */
    private ItemInfo appInfo;
    private int widgetButtonColor;
    private LinearLayout openFolderLayout;
    private PopupContainerWithArrow popupContainer;
    private DeepShortcutTextView widgetText;
    private DeepShortcutView widgetButton;
    private BubbleTextView iconView;
    /**
     * Comes from the long-pressed icon in setIconAndPopup; the switch button shrinks it and the
     * open-folder row opens its folder.
     */
    private NothingBigFolderIconView bigFolderIcon;
    private AppInfoController appInfoController;
    private NTLauncher launcher = NTLauncher.getInstance();

    public NothingFolderAppPopupTitle1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //初始化点击事件监听器
    private void bindClickListeners() {
        // Starts the details activity for appInfo with a basic ActivityOptions bundle and no
        // source bounds, and only then closes the popup.
        infoImageView.setOnClickListener(v -> {
            // 启动应用详情页
            PackageManagerHelper pmHelper = new PackageManagerHelper(getContext());
            Bundle bundle = ActivityOptions.makeBasic().toBundle();
            pmHelper.startDetailsActivityForInfo(appInfo, null, bundle);
            popupContainer.close(false);
        });

        // The popup closes before removal starts, so a failed removal is reported only by the
        // toast in removeApp.
        removeImageView.setOnClickListener(v -> {
            popupContainer.close(false);
            removeApp();
        });

        // This is the only action here that passes true to close. The icon mask is hidden first,
        // then the folder manager shrinks bigFolderIcon.
        switchImageView.setOnClickListener(view -> {
            popupContainer.setIconMaskViewVisible(INVISIBLE);
            NTLauncher.getInstance().getBigFolderManager().reduceFolderIcon(bigFolderIcon);
            popupContainer.close(true);
        });

    }

    private void removeApp() {
        // Removal is delegated to LauncherUtils with this icon view. Success is only logged;
        // failure is logged and also shown as a long toast from the launcher context.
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
        Resources resources = getResources();
        //查询控件
        infoImageView = findViewById(R.id.layout_nothing_app_popup_title_1_for_folder_info_imageview);
        // Description and tooltip come from the static helper on NothingAppPopupTitle2Layout, so
        // both popup strips label their buttons the same way.
        NothingAppPopupTitle2Layout.setDescriptionAndTooltip(resources, infoImageView, R.string.app_info_drop_target_label);

        removeImageView = findViewById(R.id.layout_nothing_app_popup_title_1_for_folder_remove_imageview);
        NothingAppPopupTitle2Layout.setDescriptionAndTooltip(resources, removeImageView, R.string.remove_drop_target_label);

        switchImageView = findViewById(R.id.layout_nothing_app_popup_title_1_for_folder_switch_imageview);
        NothingAppPopupTitle2Layout.setDescriptionAndTooltip(resources, switchImageView, R.string.reduce_icon);

        // The controller receives its item later through setAppInfo. Its store callback resolves
        // the component from appInfo and opens the store for appInfo.user. Its remove callback
        // reuses removeApp; cancel and dismiss do nothing.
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

    /**
     * Must be set before setWidgetInfo, which recolours this row. Tapping the row asks the folder
     * to show the soft input, opens it with animation and closes the popup.
     */
    public void setOpenFolderLayout(LinearLayout openFolderLayout) {
        this.openFolderLayout = openFolderLayout;
        this.openFolderLayout.setOnClickListener(view -> {
            bigFolderIcon.getFolder().needShowSoftInput();
            bigFolderIcon.getFolder().animateOpen();
            popupContainer.close(false);
        });
    }

    /**
     * Every button uses the icon and popup kept here, and bigFolderIcon is read from the icon at
     * this point, so the switch and open-folder actions depend on this call.
     */
    public void setIconAndPopup(BubbleTextView bubbleTextView, PopupContainerWithArrow popupContainer) {
        iconView = bubbleTextView;
        bigFolderIcon = iconView.getBigFolderIcon();
        this.popupContainer = popupContainer;
    }

    /**
     * Only stores the button, its text view and the background colour; setWidgetInfo later makes
     * the button visible and wires it.
     */
    public void setWidgetButton(DeepShortcutView widgetButton) {
        Resources resources = getResources();
        this.widgetButton = widgetButton;
        widgetText = this.widgetButton.findViewById(R.id.bubble_text);
        widgetButtonColor = resources.getColor(R.color.nothing_popup_title_bg_color_2, null);
    }

    /**
     * Lookup comes first, then extras, then listeners. bindClickListeners dereferences the views
     * found in getWidgets, so this order must stay.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getWidgets();
        initExtras();
        bindClickListeners();
    }

    /**
     * appInfoController exists only after onFinishInflate, so this must be called on an inflated
     * layout.
     */
    public void setAppInfo(ItemInfo appInfo) {
        this.appInfo = appInfo;
        appInfoController.setItemInfo(appInfo);
    }

    /**
     * Requires setWidgetButton and setOpenFolderLayout first. The shortcut is both the button's
     * tag and its click listener, so a tap runs the shortcut itself.
     */
    public void setWidgetInfo(SystemShortcut shortcut) {
        widgetButton.setVisibility(VISIBLE);
        widgetButton.setBackground(NothingAppPopupTitle2Layout.createBackground(widgetButtonColor));
        widgetText.setText(R.string.widget_button_text);
        widgetButton.setTag(shortcut);
        widgetButton.setOnClickListener(shortcut);
        openFolderLayout.setBackgroundColor(launcher.getColor(R.color.nothing_popup_title_bg_color_3));
    }
}
