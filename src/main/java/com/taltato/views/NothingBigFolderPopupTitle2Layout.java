/*
 * Image-button form of the big folder popup header: one image switches the folder's display style
 * through the launcher's style switcher, the other opens the folder panel with the keyboard
 * requested for renaming. onFinishInflate finds and wires both images, and setFolderIconAndPopup
 * must supply the icon and popup before either is tapped.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingBigFolderPopupTitle2Layout extends NothingPopupBaseLayout {
    private ImageView switchImageView;
    private ImageView renameImageView;
    private NothingBigFolderIconView folderIconView;
    private PopupContainerWithArrow popupContainer;

    public NothingBigFolderPopupTitle2Layout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void getWidgets() {
        switchImageView = findViewById(R.id.layout_nothing_bigfolder_popup_title_2_switch_imageview);
        renameImageView = findViewById(R.id.layout_nothing_bigfolder_popup_title_2_rename_imageview);
    }

    private void prepareViews() {

    }

    private void setupClickListeners() {
        // 切换
        switchImageView.setOnClickListener((v)->{
            // The popup's icon mask is hidden before the style switch, and the popup closes
            // animated afterwards.
            popupContainer.setIconMaskViewVisible(INVISIBLE);
            NTLauncher.getLauncher().getFolderStyleSwitcher().switchFolderStyle(folderIconView);
            popupContainer.close(true);
        });

        // 重命名
        renameImageView.setOnClickListener((v)->{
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
