/*
 * Popup header row for a big folder icon with two clickable areas: one switches the folder's
 * display style through the launcher's style switcher, the other renames it by opening the folder
 * panel with the keyboard requested. onFinishInflate finds and wires both areas, and
 * setFolderIconAndPopup must supply the icon and popup before either is tapped.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingBigFolderPopupTitle1Layout extends LinearLayout {
    private LinearLayout switchLayout;
    private LinearLayout renameLayout;
    private NothingBigFolderIconView folderIconView;
    private PopupContainerWithArrow popupContainer;

    public NothingBigFolderPopupTitle1Layout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void getWidgets() {
        switchLayout = findViewById(R.id.layout_nothing_bigfolder_popup_title_1_switch_layout);
        renameLayout = findViewById(R.id.layout_nothing_bigfolder_popup_title_1_rename_layout);
    }

    private void prepareViews() {

    }

    private void setupClickListeners() {
        // 切换
        switchLayout.setOnClickListener((v)->{
            // The popup's icon mask is hidden before the style switch, and the popup closes
            // animated afterwards.
            popupContainer.setIconMaskViewVisible(INVISIBLE);
            NTLauncher.getLauncher().getFolderStyleSwitcher().switchFolderStyle(folderIconView);
            popupContainer.close(true);
        });

        // 重命名
        renameLayout.setOnClickListener((v)->{
            // The popup closes without animation, and the keyboard request is set before the panel
            // opens.
            popupContainer.close(false);
            folderIconView.getFolder().needShowSoftInput();
            folderIconView.getFolder().animateOpen();
        });
    }

    public void setFolderIconAndPopup(NothingBigFolderIconView folderIconView, PopupContainerWithArrow popupContainer) {
        this.folderIconView = folderIconView;
        this.popupContainer = popupContainer;
    }

    public void setFolderInfo(ItemInfo folderInfo) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getWidgets();
        prepareViews();
        setupClickListeners();
    }
}
