// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.search.WidgetsSearchBarController: searches the picker's widgets as the query is typed and shows a cancel button while there is a query.
package com.android.launcher3.widget.picker.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.android.launcher3.ExtendedEditText;

public class WidgetsSearchBarController implements TextWatcher, View.OnClickListener {

    private final WidgetsSearchBar.WidgetsSearchDataProvider mDataProvider;
    private final ExtendedEditText mInput;
    private final ImageButton mCancelButton;
    private final SearchModeListener mSearchModeListener;
    private String mQuery;

    public WidgetsSearchBarController(WidgetsSearchBar.WidgetsSearchDataProvider dataProvider,
            ExtendedEditText editText, ImageButton cancelButton,
            SearchModeListener searchModeListener) {
        mDataProvider = dataProvider;
        mInput = editText;
        mInput.addTextChangedListener(this);
        mCancelButton = cancelButton;
        mCancelButton.setOnClickListener(this);
        mSearchModeListener = searchModeListener;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        mQuery = s.toString();
        if (mQuery.isEmpty()) {
            mSearchModeListener.exitSearchMode();
            mCancelButton.setVisibility(View.GONE);
        } else {
            mSearchModeListener.enterSearchMode(true);
            // Unlike Launcher3, where the search algorithm runs the query off the main thread and
            // calls back with the results, this stub filters synchronously on every text change
            // and hands the results straight to the listener.
            mSearchModeListener.onSearchResults(
                    SimpleWidgetsSearchAlgorithm.getFilteredWidgets(mDataProvider, mQuery));
            mCancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    /** Clears the query (which leaves search mode). */
    public void clearSearchResult() {
        mInput.getText().clear();
    }

    @Override
    public void onClick(View view) {
        clearSearchResult();
    }
}
