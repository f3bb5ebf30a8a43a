/*
 * Icon-only variant of the app popup header: the same resize, app-info and remove or uninstall
 * actions as the text version, but as three image buttons whose labels go into content
 * descriptions and tooltips. It follows the same lifecycle: children and a PopupActionHandler are
 * set up after inflation, then setPopupTarget and setAppInfo must be called before any tap. It
 * also provides static helpers that other popup code can use to build an 8 dp rounded background
 * and to style a shortcut view as the widgets button.
 */
package com.taltato.views;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.popup.PopupActionHandler;
import app.common.util.LauncherUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.shortcuts.DeepShortcutTextView;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.util.PackageManagerHelper;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingAppPopupTitle2Layout extends NothingPopupBaseLayout {

    private NTLauncher launcher = NTLauncher.getInstance();
    private ItemInfo itemInfo;
    private BubbleTextView icon;
    private PopupContainerWithArrow popupContainer;

    private ImageView switchImageView;
    private ImageView infoImageView;
    private ImageView removeImageView;

    private PopupActionHandler shortcutController;

    /**
     * Each call returns a new drawable, so views given one do not share mutable state. The eight
     * radii are x and y values for the four corners, all set to 8 dp converted to pixels.
     */
    public static GradientDrawable createBackground(int backgroundColor) {
        final GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(backgroundColor);
        final float r = LauncherUtils.dpToPx(8.0F);
        bgDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        return bgDrawable;
    }

    private void initDefaults() {
    }

    private void setClickListeners() {
        switchImageView.setOnClickListener(v -> {
            popupContainer.setIconMaskViewVisible(View.INVISIBLE);
            // After the icon mask is hidden, spanX 1 grows the icon and any other width shrinks
            // it.
            if (itemInfo.spanX == 1) {
                NTLauncher.getInstance().getIconResizeController().expandIcon(icon);
            } else {
                NTLauncher.getInstance().getIconResizeController().reduceIcon(icon);
            }
            popupContainer.close(true);
        });

        infoImageView.setOnClickListener(v -> {
            PackageManagerHelper pmHelper = new PackageManagerHelper(getContext());
            pmHelper.startDetailsActivityForInfo(itemInfo, null,
                    ActivityOptions.makeBasic().toBundle());
            popupContainer.close(false);
        });

        removeImageView.setOnClickListener(v -> {
            // The popup closes first; for container -104 this button only stays visible when
            // canUninstall returned true in setAppInfo.
            popupContainer.close(false);
            // -104: item shown in all apps, uninstall instead of removing
            if (itemInfo.container == -104) {
                ComponentName cn = LauncherUtils.getComponentName(launcher, itemInfo);
                LauncherUtils.startUninstall(launcher, cn, itemInfo.user);
            } else {
                removeIcon();
            }
        });
    }

    /**
     * The same string serves as the accessibility description and as the long-press tooltip.
     */
    public static void setDescriptionAndTooltip(Resources res, ImageView view, int contentInfoId) {
        final String contentInfo = res.getString(contentInfoId);
        view.setContentDescription(contentInfo);
        view.setTooltipText(contentInfo);
    }

    /**
     * The view is made visible, given the rounded background in the popup title colour, and
     * labelled with the widgets button text whatever shortcut is passed. The shortcut is both its
     * tag and its click listener. The bubble_text child must be a DeepShortcutTextView or the cast
     * throws.
     */
    public static void bindShortcutView(DeepShortcutView view, SystemShortcut shortcut) {
        final Resources res = view.getResources();
        final DeepShortcutTextView textView = (DeepShortcutTextView) view.findViewById(R.id.bubble_text);

        int popupColor = res.getColor(R.color.nothing_popup_title_bg_color_2, null);
        view.setVisibility(View.VISIBLE);
        view.setBackground(createBackground(popupColor));
        textView.setText(R.string.widget_button_text);
        view.setTag(shortcut);
        view.setOnClickListener(shortcut);
    }

    private void removeIcon() {
        // Failure is reported with a long toast in addition to the log line.
        LauncherUtils.removeItem(launcher, itemInfo, icon, new LauncherUtils.RemoveCallback() {
            @Override
            public void onSuccess() {
                Log.i("NothingAppPopupTitle2Layout", "Remove icon success");
            }
            @Override
            public void onFail() {
                Log.i("NothingAppPopupTitle2Layout", "Remove icon fail");
                Toast.makeText(launcher, R.string.remove_app_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    public NothingAppPopupTitle2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void getWidgets() {
        switchImageView = findViewById(R.id.layout_nothing_app_popup_title_2_switch_imageview);
        infoImageView = findViewById(R.id.layout_nothing_app_popup_title_2_info_imageview);
        removeImageView = findViewById(R.id.layout_nothing_app_popup_title_2_remove_imageview);

        // The remove and uninstall callbacks reuse the paths of the remove button; prepare and
        // cancel are no-ops.
        shortcutController = new PopupActionHandler(launcher, true, new PopupActionHandler.Callback() {
            @Override
            public void onPrepare() { }
            @Override
            public void onCancel() { }
            @Override
            public void onUninstall() {
                ComponentName cn = LauncherUtils.getComponentName(launcher, itemInfo);
                LauncherUtils.startUninstall(launcher, cn, itemInfo.user);
            }
            @Override
            public void onRemove() {
                removeIcon();
            }
        });
    }

    public void setPopupTarget(BubbleTextView icon, PopupContainerWithArrow popup) {
        this.icon = icon;
        this.popupContainer = popup;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
        initDefaults();
        setClickListeners();
    }

    public void setAppInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
        Resources res = getResources();

        if (itemInfo.spanX > 1) {
            switchImageView.setImageResource(R.drawable.ic_zoomin);
           // Unlike the text variant, only the description and tooltip change with the width:
           // spanX 2 reads as reduce, and spanX 1 as expand.
           setDescriptionAndTooltip(res, switchImageView, R.string.reduce_icon);
        } else {
            switchImageView.setImageResource(R.drawable.ic_zoomout);
            setDescriptionAndTooltip(res, switchImageView, R.string.expand_icon);
        }

        // Resizing is only offered for desktop items
        if (itemInfo.container != -100) {
            // Here only the container decides; there is no item type check and no spacer to hide,
            // so a desktop item of any type keeps the resize button.
            switchImageView.setVisibility(View.GONE);
        }

        if (itemInfo.container == -104) {
            if (LauncherUtils.canUninstall(launcher, itemInfo)) {
                removeImageView.setImageResource(R.drawable.nothing_ic_uninstall);
                setDescriptionAndTooltip(res, removeImageView, R.string.uninstall_drop_target_label);
            } else{
                // App cannot be uninstalled, hide the action
                removeImageView.setVisibility(View.GONE);
            }
        } else {
            // Items outside container -104 get the remove label, so every visible button ends up
            // with a description.
            setDescriptionAndTooltip(res, removeImageView, R.string.remove_drop_target_label);
        }

        shortcutController.setItemInfo(itemInfo);
        // The info button's description is set last and does not depend on the item.
        setDescriptionAndTooltip(res, infoImageView, R.string.app_info_drop_target_label);
    }
}
