/*
 * Small popup title row for a folder icon with two image buttons: one switches the folder through
 * the launcher's folder controller, the other opens the folder for renaming. The host passes in
 * the folder icon and popup container with setFolderAndPopup. Both click listeners read those
 * fields when tapped, so that call has to come before either button is pressed. onFinishInflate
 * looks up the two buttons before attaching listeners to them.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingSmallFolderPopupTitle2Layout extends NothingPopupBaseLayout {

    private FolderIcon folderIcon;

    private PopupContainerWithArrow popupContainer;

    private ImageView switchImageView;

    private ImageView renameImageView;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public NothingSmallFolderPopupTitle2Layout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public void setFolderAndPopup(FolderIcon folderIcon, PopupContainerWithArrow popupContainer)
    {
        this.folderIcon = folderIcon;
        this.popupContainer = popupContainer;
    }

    /**
     * 作用：设置点击事件
     */
    private void setupClickListeners()
    {
        switchImageView.setOnClickListener(view -> {

            popupContainer.setIconMaskViewVisible(View.INVISIBLE);
            NTLauncher.getInstance().getFolderController().switchFolder(folderIcon);
            popupContainer.close(true);
        });

        // Rename path: the folder is flagged to raise the soft keyboard before animateOpen runs,
        // so the flag is already set when the folder opens. The popup then closes without
        // animation, unlike the switch path, which closes it animated.
        renameImageView.setOnClickListener(view -> {
            folderIcon.getFolder().needShowSoftInput();
            folderIcon.getFolder().animateOpen();
            popupContainer.close(false);
        });
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // 获取 widget
        getWidgets();
        // 初始化一些额外的数据
        initExtras();
        // 为这个 layout 设置事件监听器
        setupClickListeners();
    }

    /**
     * 作用：初始化一些额外的数据
     */
    private void initExtras()
    {


    }

    /**
     * 作用：获取组件的 widget
     */
    private void getWidgets()
    {

        switchImageView = findViewById(R.id.layout_nothing_smallfolder_popup_title_2_switch_imageview);
        renameImageView = findViewById(R.id.layout_nothing_smallfolder_popup_title_2_rename_imageview);
    }

    public void setFolderInfo(ItemInfo itemInfo)
    {

    }
}
