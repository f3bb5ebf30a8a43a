/*
 * Search bar that sits above the all-apps list and wraps an all-apps search bar controller.
 * initializeSearch must run before any search: it binds the app list and container and hands the
 * controller the edit text, a default search algorithm and this view as callback. Results then
 * come back through onSearchResult, which loads them into the list, refreshes the container and
 * hides the guest header. The guest header and tabs layout are injected through setters and
 * stacked vertically under the top inset by setInsets. A text watcher swaps the menu icon for a
 * clear icon while text is present, and the scroll offset fades the background.
 */
package com.taltato.views.allapps;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.common.util.DeviceUtils;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Insettable;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.AllAppsStore;
import com.android.launcher3.allapps.AlphabeticalAppsList;
import com.android.launcher3.allapps.SearchUiManager;
import com.android.launcher3.allapps.search.AllAppsSearchBarController;
import com.android.launcher3.allapps.search.DefaultAppSearchAlgorithm;
import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.search.SearchCallback;
import com.android.launcher3.views.OptionsPopupView;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.views.NothingPersonalWorksTabsLayout;

import java.util.ArrayList;

/**
 * 描述：自定义 AllAppsSearchBarContainerView，提供搜索框功能
 * 这个类继承自 RelativeLayout，并实现了一些接口以提供搜索功能。它处理与用户输入相关的事件，如文本更改、点击搜索框、显示选项弹出菜单等。
 * <p>
 * SearchUiManager：这是一个接口，定义了与搜索界面相关的操作，如重置搜索、聚焦搜索输入框等。
 * SearchCallback<AllAppsGridAdapter.AdapterItem>：这是一个具有范型参数的接口，用于处理搜索结果。
 * AllAppsStore.OnUpdateListener：一个接口，当应用程序状态更新时会调用 onAppsUpdated() 方法。
 * Insettable：一个接口，用于管理内部边距。
 * View.OnClickListener：一个接口，用于处理点击事件。
 */
public class NothingAppsSearchContainerLayout extends RelativeLayout
        implements SearchUiManager,
        SearchCallback<AllAppsGridAdapter.AdapterItem>,
        AllAppsStore.OnUpdateListener,
        Insettable,
        View.OnClickListener {


    /**
     * Resolved from the constructor's context; it feeds both the search algorithm and the
     * controller in initializeSearch.
     */
    private final BaseDraggingActivity activity;

    /**
     * SpannableStringBuilder：用于处理文本字符串和富文本跨度（例如加粗、下划线）。
     */
    private final SpannableStringBuilder spannableText;

    /**
     * AlphabeticalAppsList：表示应用程序列表。
     */
    private AlphabeticalAppsList appsList;

    /**
     * AllAppsContainerView：所有应用程序的容器视图。
     */
    private AllAppsContainerView appsContainer;

    /**
     * Injected with setAppGuestLayout. setInsets, onSearchResult and clearSearchResult dereference
     * it, so it has to be set before any of them runs.
     */
    private NothingAppGuestLayout appGuestLayout;

    /**
     * Injected with setPersonalWorksTabsLayout and read only by setInsets, which places it below
     * the guest header.
     */
    private NothingPersonalWorksTabsLayout personalWorksTabs;

    /**
     * AllAppsSearchBarController：处理搜索框的控制器。
     */
    private final AllAppsSearchBarController searchBarController;

    /**
     * Shown only while the search text is empty; the text watcher keeps it and clearImage mutually
     * exclusive.
     */
    private ImageView menuImage;

    private ImageView clearImage;

    /**
     * ExtendedEditText：一个自定义的文本编辑框。
     */
    private ExtendedEditText searchEditText;

    private RelativeLayout contentLayout;

    /**
     * Spans the top inset plus the content row, with its size set in setInsets; its alpha follows
     * setScrollOffset.
     */
    private View searchBackground;

    /**
     * TextWatcher：用于监听文本编辑框中的文本更改事件
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        /**
         * afterTextChanged：文本为空时显示菜单图标，否则显示清除图标。
         */
        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.toString().isEmpty()) {
                menuImage.setVisibility(View.VISIBLE);
                clearImage.setVisibility(View.GONE);
            } else {
                menuImage.setVisibility(View.GONE);
                clearImage.setVisibility(View.VISIBLE);
            }

        }

    };

    /**
     * Kept for the shared-preference reads and writes and for the option item built in
     * showOptionsPopup.
     */
    private Context context;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public NothingAppsSearchContainerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The activity resolved next is cast to BaseDraggingActivity, so this view must be
        // inflated inside such an activity.
        this.context = context;
        // 1.初始化 activity
        activity = (BaseDraggingActivity) BaseActivity.fromContext(context);

        // 2.创建 AllAppsSearchBarController 实例
        searchBarController = new AllAppsSearchBarController();
        // 3.初始化一个 SpannableStringBuilder 实例
        spannableText = new SpannableStringBuilder();
        // 4.将光标设为在 0 位置上
        Selection.setSelection(spannableText, 0);

        final int searchViewHeight = DeviceUtils.dpToPx(48) / 2;
        if (NTLauncher.getInstance() != null) {
            NTLauncher.getInstance().getDeviceUtils();
        } else {
            new DeviceUtils(context);
        }
    }

    /**
     * 作用：展示 Option Popup
     */
    private void showOptionsPopup(View v)
    {
        // 展示可选弹出框
        // 1.首先获取 always_show_keyboard 的值，决定是显示还是隐藏键盘
        boolean showKeyboard = Utilities.getPrefs(context)
                .getBoolean("always_show_keyboard", false);

        // 显示键盘时与隐藏键盘时显示的图标和文字不一样
        int optionImageRes = showKeyboard ? R.drawable.nothing_allapp_menu_keyboard_hide_icon : R.drawable.nothing_allapp_menu_keyboard_show_icon;
        int optionTextRes = showKeyboard ? R.string.nothingsetting_keyboard_hide_title : R.string.nothingsetting_keyboard_show_title;

        // 2.如果preference中的值为 true，则表示虚拟键盘应始终显示，我们需要关闭它。
        // 如果值为 false，则表示虚拟键盘应仅在搜索时显示，因此我们需要打开它。
        StatsLogManager.LauncherEvent startKeyboard =
                showKeyboard ? StatsLogManager.LauncherEvent.LAUNCHER_ALLAPPS_KEYBOARD_CLOSED
                        : StatsLogManager.LauncherEvent.LAUNCHER_ALLAPPS_KEYBOARD_SHOW;
        // 3. 构建 OptionItem
        OptionsPopupView.OptionItem keepKeyboardOpen =
                new OptionsPopupView.OptionItem(context,
                        optionTextRes,
                        optionImageRes,
                        startKeyboard,
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view)
                            {
                                // 切换这个偏好值，并显示或隐藏键盘
                                Boolean newValue = !showKeyboard;
                                // newValue is the inverse of the value read when the popup was
                                // built, so the toggle flips relative to that snapshot. commit
                                // writes synchronously before the keyboard is shown or hidden.
                                Utilities.getPrefs(context)
                                        .edit()
                                        .putBoolean("always_show_keyboard", newValue)
                                        .commit();

                                if (newValue) {
                                    getEditText().showKeyboard();
                                } else {
                                    getEditText().hideKeyboard();
                                }
                                return true;
                            }
                        });

        // 3.设置 RectF 的 left 和 right 值，为 centerX
        RectF position = new RectF(Utilities.getViewBounds(v));
        // Collapses the bounds to a zero-width line at the horizontal center, so the popup anchors
        // at the middle of the icon; for example, left 100 and right 148 both become 124.
        position.left = position.right = position.centerX();
        // 4.创建一个 ArrayList
        ArrayList<OptionsPopupView.OptionItem> items = new ArrayList<>();
        items.add(keepKeyboardOpen);
        // 4.开始展示 popup
        OptionsPopupView.show(NTLauncher.getInstance(), position, items, false);
    }

    private void setupListeners() {
    }

    private void notifySearchResultsChanged() {

        // Relies on appsContainer, which is set in initializeSearch.
        appsContainer.onSearchResultsChanged();
    }

    private void setupViews() {
    }

    /**
     * 作用：获取子 View 的 widget
     */
    private void getWidgets()
    {

        // Tapping the search icon focuses the field; the menu and clear icons below also route
        // into onClick.
        findViewById(R.id.nothing_allapp_search_icon).setOnClickListener(this);
        searchBackground = findViewById(R.id.layout_nothing_apps_search_container_background_view);
        contentLayout = findViewById(R.id.layout_nothing_apps_search_container_content_layout);
        searchEditText = findViewById(R.id.layout_nothing_apps_search_container_edittext);
        menuImage = findViewById(R.id.layout_nothing_apps_search_container_menu_imageview);
        clearImage = findViewById(R.id.layout_nothing_apps_search_clear);

        menuImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);

        // Attached after the lookups above because afterTextChanged touches menuImage and
        // clearImage.
        searchEditText.addTextChangedListener(textWatcher);
    }

    /**
     * 隐藏软键盘，再重置 searchBarController
     */
    public void hideKeyboardAndReset() {

        searchBarController.hideIMM();
        searchBarController.reset();
    }

    /**
     * Delegates to the controller; this is also what a tap on the search icon triggers.
     */
    public void focusSearch() {

        searchBarController.focusSearchField();
    }

    /**
     * 作用：清楚搜索结果
     */
    @Override
    public void clearSearchResult() {
        // Clear the search result
        if (appsList.setSearchResults(null)) {
            // Notifies the container only when setSearchResults reports that the list changed.
            notifySearchResultsChanged();
        }

        // Empties the text buffer and its spans and puts the cursor back at 0, the same state the
        // constructor sets up.
        spannableText.clear();
        spannableText.clearSpans();
        Selection.setSelection(spannableText, 0);

        // 清除搜索结果
        appsContainer.onClearSearchResult();

        appGuestLayout.updateHeader();
    }

    @Override
    public ExtendedEditText getEditText() {

        return searchEditText;
    }

    /**
     * 作用：初始化一些事件
     */
    @Override
    public void initializeSearch(AllAppsContainerView appsContainerView) {

        // 1.获取 appsList
        appsList = appsContainerView.getApps();
        // 2.获取 appsContainerView
        appsContainer = appsContainerView;
        // 3.初始化 searchBarController
        searchBarController.initialize(new DefaultAppSearchAlgorithm(activity), searchEditText, activity, this);
    }

    @Override
    public void onAppsUpdated() {
        // Re-runs the current query through the controller, so the shown results follow the
        // updated app data.
        searchBarController.refreshSearchResult();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id: the menu icon opens the keyboard option popup, the search icon
        // focuses the field, and the clear icon resets the controller as resetSearch does.
        if (v.getId() == R.id.layout_nothing_apps_search_container_menu_imageview) {
            showOptionsPopup(v);
        } else if (v.getId() == R.id.nothing_allapp_search_icon) {
            focusSearch();
        } else if (v.getId() == R.id.layout_nothing_apps_search_clear) {
            searchBarController.reset();
        }
    }

    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();
        // 1.获取子 View 的 widget
        getWidgets();

        // 2.初始化一些 View
        setupViews();

        // 3.设置监听器
        setupListeners();
    }

    @Override
    public void onSearchResult(String query, ArrayList<AllAppsGridAdapter.AdapterItem> apps) {
        // A null result list leaves the current results and query untouched, yet the guest header
        // is hidden in either case.
        if (apps != null) {
            appsList.setSearchResults(apps);
            notifySearchResultsChanged();
            appsContainer.setLastSearchQuery(query);

        }
        // Because this goes through the guest layout's setVisibility override, its callback is
        // also told the header is hidden, with a height of 0.
        appGuestLayout.setVisibility(GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 作用：重置搜索内容
     */
    @Override
    public void resetSearch() {
        searchBarController.reset();
    }

    public void setAppGuestLayout(NothingAppGuestLayout appGuestLayout)
    {
        this.appGuestLayout = appGuestLayout;
    }

    @Override
    public void setInsets(Rect insets)
    {

        // 设置内部边距
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.topMargin = insets.top;

        RelativeLayout.LayoutParams searchBackgroundParams = (RelativeLayout.LayoutParams) searchBackground.getLayoutParams();
        // Worked example: a top inset of 80 px and a content height of 120 px give a background
        // height of 200 and a guest top margin of 200. With the guest header visible at 160 px,
        // the tabs top margin becomes 360.
        searchBackgroundParams.height = insets.top + contentParams.height;

        RelativeLayout.LayoutParams appGuestLayoutParams = (RelativeLayout.LayoutParams) appGuestLayout.getLayoutParams();
        appGuestLayoutParams.topMargin = searchBackgroundParams.height;
        appGuestLayout.invalidate();

        RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) personalWorksTabs.getLayoutParams();
        // A hidden guest header adds nothing, so the tabs then sit directly under the background.
        tabsParams.topMargin = searchBackgroundParams.height
                + (appGuestLayout.getVisibility() == View.VISIBLE ? appGuestLayout.getRealHeight() : 0);
        personalWorksTabs.invalidate();

        // Margins were changed on existing layout params, so a layout pass is requested for them
        // to apply; the invalidate calls above only redraw.
        requestLayout();
    }

    public void setPersonalWorksTabsLayout(NothingPersonalWorksTabsLayout personalWorksTabsLayout)
    {
        personalWorksTabs = personalWorksTabsLayout;
    }

    public void setScrollOffset(int scrollOffset) {
        // Background alpha rises linearly with scroll: an offset of 0 gives 0, 75 gives 0.5 and
        // 150 gives 1.
        float i = scrollOffset / 150f;
        searchBackground.setAlpha(i);
    }
}
