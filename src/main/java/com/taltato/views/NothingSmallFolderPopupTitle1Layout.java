/*
 * The title bar of a folder popup, offering switch and rename actions. onFinishInflate finds the
 * two action layouts and attaches their click listeners. Those listeners read folderIcon and
 * popupContainer only when tapped, so setFolder must be called before the user taps either action.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingSmallFolderPopupTitle1Layout extends LinearLayout {

    private FolderIcon folderIcon;
    private PopupContainerWithArrow popupContainer;

    private LinearLayout switchLayout;
    private LinearLayout renameLayout;

    public NothingSmallFolderPopupTitle1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onSetupComplete(){

    }

    private void setupClickListeners(){
        // Hides the icon mask, asks the folder helper to switch this folder, then closes the popup
        // with animation.
        switchLayout.setOnClickListener(view -> {
            popupContainer.setIconMaskViewVisible(View.INVISIBLE);
            NTLauncher.getInstance().getFolderHelper().switchFolder(folderIcon);
            popupContainer.close(true);
        });

        // Flags the folder to show the soft keyboard before opening it, then closes the popup
        // without animation.
        renameLayout.setOnClickListener(view -> {
            folderIcon.getFolder().needShowSoftInput();
            folderIcon.getFolder().animateOpen();
            popupContainer.close(false);
        });
    }

    public void setFolderInfo(ItemInfo itemInfo){

    }

    private void getWidgets(){
        switchLayout = findViewById(R.id.layout_nothing_smallfolder_popup_title_1_switch_layout);
        renameLayout = findViewById(R.id.layout_nothing_smallfolder_popup_title_1_rename_layout);
    }

    public void setFolder(FolderIcon folderIcon, PopupContainerWithArrow popupContainer){
        this.folderIcon = folderIcon;
        this.popupContainer = popupContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();

        onSetupComplete();

        setupClickListeners();
    }


}
