/*
 * Header row of an app icon's long-press popup offering three actions: switch the icon between
 * single-cell and larger size, open the system app-details page, and remove the item or uninstall
 * its app. After inflation it caches its child views, builds a PopupActionHandler whose uninstall
 * and remove callbacks reuse the same paths, and attaches click handlers. The owner must then call
 * setPopupTarget and setAppInfo before any tap, since every handler reads the icon, popup
 * container and item info they store. setAppInfo also decides which actions and spacers are shown.
 */
package com.taltato.views;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.popup.PopupActionHandler;
import app.common.util.LauncherUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.util.PackageManagerHelper;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingAppPopupTitle1Layout extends LinearLayout {

    /**
     * Taken from the singleton when the view is constructed; used as the context for removal,
     * uninstall and toasts.
     */
    private NTLauncher launcher = NTLauncher.getInstance();
    private ItemInfo itemInfo;
    private BubbleTextView icon;
    private PopupContainerWithArrow popupContainer;

    private LinearLayout switchLayout;
    private ImageView switchImageView;
    private TextView switchTextView;
    private LinearLayout infoLayout;
    private LinearLayout removeLayout;
    private ImageView removeImageView;
    private TextView removeTextView;

    private View space1View;
    private View space2View;

    private PopupActionHandler shortcutController;

    private void initDefaults() {

    }

    private void setClickListeners() {
        switchLayout.setOnClickListener(v -> {
            // The icon mask is hidden before resizing. spanX 1 grows the icon and any other width
            // shrinks it, matching the label setAppInfo chose for spanX above 1.
            popupContainer.setIconMaskViewVisible(View.INVISIBLE);
            if (itemInfo.spanX == 1) {
                NTLauncher.getInstance().getIconResizeController().expandIcon(icon);
            } else {
                NTLauncher.getInstance().getIconResizeController().reduceIcon(icon);
            }
            popupContainer.close(true);
        });

        infoLayout.setOnClickListener(v -> {
            PackageManagerHelper pmHelper = new PackageManagerHelper(getContext());
            pmHelper.startDetailsActivityForInfo(itemInfo, null,
                    ActivityOptions.makeBasic().toBundle());
            // Unlike the resize action, the popup is closed with the flag false here and in the
            // remove action.
            popupContainer.close(false);
        });

        removeLayout.setOnClickListener(v -> {
            // The popup is closed before acting on the item. The uninstall branch only runs when
            // setAppInfo left this row visible, which for container -104 means canUninstall
            // returned true.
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

    private void removeIcon() {
        // The removal result arrives through the callback: success is only logged, while failure
        // also shows a long toast.
        LauncherUtils.removeItem(launcher, itemInfo, icon, new LauncherUtils.RemoveCallback() {
            @Override
            public void onSuccess() {
                Log.i("NothingAppPopupTitle1Layout", "Remove icon success");
            }
            @Override
            public void onFail() {
                Log.i("NothingAppPopupTitle1Layout", "Remove icon fail");
                Toast.makeText(launcher, R.string.remove_app_fail, Toast.LENGTH_LONG).show();;
            }
        });
    }

    public NothingAppPopupTitle1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void getWidgets() {
        switchLayout = findViewById(R.id.layout_nothing_app_popup_title_1_switch_layout);
        switchImageView = findViewById(R.id.layout_nothing_app_popup_title_1_switch_imageview);
        switchTextView = findViewById(R.id.layout_nothing_app_popup_title_1_switch_textview);
        infoLayout = findViewById(R.id.layout_nothing_app_popup_title_1_info_layout);
        removeLayout = findViewById(R.id.layout_nothing_app_popup_title_1_remove_layout);
        removeImageView = findViewById(R.id.layout_nothing_app_popup_title_1_remove_imageview);
        removeTextView = findViewById(R.id.layout_nothing_app_popup_title_1_remove_textview);
        space1View = findViewById(R.id.layout_nothing_app_popup_title_1_space1_view);
        space2View = findViewById(R.id.layout_nothing_app_popup_title_1_space2_view);

        // Created with the launcher and the flag true; its remove and uninstall callbacks lead to
        // the same actions as the remove row, while prepare and cancel do nothing.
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

        // For example, spanX 2 shows the zoom-in image with the reduce label, and spanX 1 shows
        // zoom-out with the expand label.
        if (itemInfo.spanX > 1) {
            switchImageView.setImageResource(R.drawable.ic_zoomin);
            switchTextView.setText(R.string.reduce_icon);
        } else {
            switchImageView.setImageResource(R.drawable.ic_zoomout);
            switchTextView.setText(R.string.expand_icon);
        }

        // Resizing is only offered for desktop items that are not of item type 6
        if (itemInfo.container != -100
                || itemInfo.itemType == 6
        ) {
            // The spacer is hidden with the switch so no stray gap remains; this method only hides
            // views and never makes them visible again.
            switchLayout.setVisibility(View.GONE);
            space1View.setVisibility(View.GONE);
        }

        // Only for container -104 is the remove row turned into uninstall; for other containers it
        // keeps the icon and text from the layout.
        if (itemInfo.container == -104) {
            if (LauncherUtils.canUninstall(launcher, itemInfo)) {
                removeImageView.setImageResource(R.drawable.nothing_ic_uninstall);
                removeTextView.setText(R.string.uninstall_drop_target_label);
            } else {
                // App cannot be uninstalled, hide the action
                removeLayout.setVisibility(View.GONE);
                space2View.setVisibility(View.GONE);
            }
        }

        shortcutController.setItemInfo(itemInfo);
    }
}
