/*
 * Maps layout resource ids and root-view tags to generated data binding classes for eleven
 * layouts. A layout id is first turned into a local number through INTERNAL_LAYOUT_ID_LOOKUP. The
 * switch then checks the root view's tag against the expected "layout/<name>_0" string before
 * building the matching binding. InnerLayoutIdLookup holds the reverse mapping from tag to layout
 * id, and InnerBrLookup turns binding variable ids into names. The three tables and the switches
 * must agree on every layout, so adding a layout means adding it to each; unknown layouts or tags
 * yield null or 0 instead of throwing.
 */
package com.android.launcher3;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.databinding.FolderCoverEmojiItemBindingImpl;
import com.android.launcher3.databinding.FolderCoverImageItemBindingImpl;
import com.android.launcher3.databinding.FragmentAppGridPickerBindingImpl;
import com.android.launcher3.databinding.FragmentIconPackPickerBindingImpl;
import com.android.launcher3.databinding.FragmentScreenLayoutConfigBindingImpl;
import com.android.launcher3.databinding.NtWidgetDescriptionItemBindingImpl;
import com.android.launcher3.databinding.NtWidgetGridListItemBindingImpl;
import com.android.launcher3.databinding.NtWidgetPickerDetailsBindingImpl;
import com.android.launcher3.databinding.SingleIconPackItemLayoutBindingImpl;
import com.android.launcher3.databinding.SinglePreviewItemLayoutBindingImpl;
import com.android.launcher3.databinding.WidgetPreviewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a resource layout id to the local case number 1 to 11 used by both getDataBinder
     * switches; SparseIntArray.get returns 0 for an absent key, which the binders treat as not
     * handled.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    /**
     * Holder class, so by Java's lazy class initialisation the variable-name table is built only
     * on the first convertBrIdToString call.
     */
    private static abstract class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    /**
     * Maps a tag string to its layout id, the reverse of what the switches check; it is also
     * loaded lazily, on the first getLayoutId call with a non-null tag.
     */
    private static abstract class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(10);

        static {
            sKeys.put("layout/folder_cover_emoji_item_0", Integer.valueOf(R.layout.folder_cover_emoji_item));
            sKeys.put("layout/folder_cover_image_item_0", Integer.valueOf(R.layout.folder_cover_image_item));
            sKeys.put("layout/fragment_icon_pack_picker_0", Integer.valueOf(R.layout.fragment_icon_pack_picker));
            sKeys.put("layout/fragment_screen_layout_config_0", Integer.valueOf(R.layout.fragment_screen_layout_config));
            sKeys.put("layout/nt_widget_description_item_0", Integer.valueOf(R.layout.nt_widget_description_item));
            sKeys.put("layout/nt_widget_grid_list_item_0", Integer.valueOf(R.layout.nt_widget_grid_list_item));
            sKeys.put("layout/nt_widget_picker_details_0", Integer.valueOf(R.layout.nt_widget_picker_details));
            sKeys.put("layout/single_icon_pack_item_layout_0", Integer.valueOf(R.layout.single_icon_pack_item_layout));
            sKeys.put("layout/single_preview_item_layout_0", Integer.valueOf(R.layout.single_preview_item_layout));
            sKeys.put("layout/widget_preview_item_0", Integer.valueOf(R.layout.widget_preview_item));
            sKeys.put("layout/fragment_app_grid_picker_0", Integer.valueOf(R.layout.fragment_app_grid_picker));
        }
    }

    static {
        // These numbers must match the case labels in both getDataBinder methods; for example
        // widget_preview_item maps to 10 and is built as WidgetPreviewItemBindingImpl.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.folder_cover_emoji_item, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.folder_cover_image_item, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_icon_pack_picker, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_layout_config, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nt_widget_description_item, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nt_widget_grid_list_item, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nt_widget_picker_details, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_icon_pack_item_layout, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_preview_item_layout, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_preview_item, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_app_grid_picker, 11);
    }

    /**
     * Builds the binding for a single root view. An unknown layout id returns null, a known id
     * with an untagged view throws RuntimeException, and a tag other than the expected string
     * throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Zero means layoutId is not one of the layouts listed in this mapper.
        if (localizedLayoutId <= 0) {
            return null;
        }
        // The tag is compared with equals against one exact string per layout, so only the "_0"
        // form of each layout's tag is accepted.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: R.layout.folder_cover_image_item gives 2, and a view tagged
        // "layout/folder_cover_image_item_0" yields FolderCoverImageItemBindingImpl; the same view
        // with any other non-null tag throws.
        switch (localizedLayoutId) {
            case 1:
                if ("layout/folder_cover_emoji_item_0".equals(tag)) {
                    return new FolderCoverEmojiItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for folder_cover_emoji_item is invalid. Received: " + tag);
            case 2:
                if ("layout/folder_cover_image_item_0".equals(tag)) {
                    return new FolderCoverImageItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for folder_cover_image_item is invalid. Received: " + tag);
            case 3:
                if ("layout/fragment_icon_pack_picker_0".equals(tag)) {
                    return new FragmentIconPackPickerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_icon_pack_picker is invalid. Received: " + tag);
            case 4:
                if ("layout/fragment_screen_layout_config_0".equals(tag)) {
                    return new FragmentScreenLayoutConfigBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_screen_layout_config is invalid. Received: " + tag);
            case 5:
                if ("layout/nt_widget_description_item_0".equals(tag)) {
                    return new NtWidgetDescriptionItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for nt_widget_description_item is invalid. Received: " + tag);
            case 6:
                if ("layout/nt_widget_grid_list_item_0".equals(tag)) {
                    return new NtWidgetGridListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for nt_widget_grid_list_item is invalid. Received: " + tag);
            case 7:
                if ("layout/nt_widget_picker_details_0".equals(tag)) {
                    // This binding's constructor takes an array of roots, so the single view is
                    // wrapped in a one-element array, matching how the multi-view method below
                    // builds it.
                    return new NtWidgetPickerDetailsBindingImpl(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for nt_widget_picker_details is invalid. Received: " + tag);
            case 8:
                if ("layout/single_icon_pack_item_layout_0".equals(tag)) {
                    return new SingleIconPackItemLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for single_icon_pack_item_layout is invalid. Received: " + tag);
            case 9:
                if ("layout/single_preview_item_layout_0".equals(tag)) {
                    return new SinglePreviewItemLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for single_preview_item_layout is invalid. Received: " + tag);
            case 10:
                if ("layout/widget_preview_item_0".equals(tag)) {
                    return new WidgetPreviewItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for widget_preview_item is invalid. Received: " + tag);
            case 11:
                if ("layout/fragment_app_grid_picker_0".equals(tag)) {
                    return new FragmentAppGridPickerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_app_grid_picker is invalid. Received: " + tag);
            // Reached only for a local number without a case; every value put into
            // INTERNAL_LAYOUT_ID_LOOKUP has one.
            default:
                return null;
        }
    }

    /**
     * Multi-root variant that accepts only nt_widget_picker_details (local number 7). A null or
     * empty array returns null before any lookup, and the tag is read from the first view only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (localizedLayoutId) {
            case 7:
                if ("layout/nt_widget_picker_details_0".equals(tag)) {
                    return new NtWidgetPickerDetailsBindingImpl(component, views);
                }
                throw new IllegalArgumentException("The tag for nt_widget_picker_details is invalid. Received: " + tag);
            // Every other known layout returns null here, even though the single-view method
            // builds a binding for it.
            default:
                return null;
        }
    }

    /**
     * Reverse lookup from a root tag to its layout id, for example "layout/widget_preview_item_0"
     * gives R.layout.widget_preview_item; a null or unrecognised tag returns 0.
     */
    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        if (tag == null || (tmpVal = (Integer) InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    /**
     * Maps binding variable ids to names: 0 is "_all", 1 is "viewModel", and any other id gets
     * null from SparseArray.get.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return (String) InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Each call returns a new one-element list holding the data binding library's base-adapters
     * mapper as this mapper's only dependency.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
