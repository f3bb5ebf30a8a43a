// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.AllAppsSearchBarController: runs the drawer's search as the user types in the search field.
package com.android.launcher3.allapps.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem;
import com.android.launcher3.search.SearchAlgorithm;
import com.android.launcher3.search.SearchCallback;
import com.android.launcher3.views.ActivityContext;

public class AllAppsSearchBarController implements TextWatcher,
        ExtendedEditText.OnBackKeyListener, View.OnFocusChangeListener {

    protected ActivityContext mLauncher;
    protected SearchCallback<AdapterItem> mCallback;
    protected ExtendedEditText mInput;
    protected String mQuery;
    protected SearchAlgorithm<AdapterItem> mSearchAlgorithm;

    public void initialize(SearchAlgorithm<AdapterItem> searchAlgorithm, ExtendedEditText input,
            ActivityContext launcher, SearchCallback<AdapterItem> callback) {
        mCallback = callback;
        mLauncher = launcher;
        mInput = input;
        // Unlike Launcher3, no editor-action listener is set here, so the keyboard's search action
        // launches no result.
        mInput.addTextChangedListener(this);
        mInput.setOnBackKeyListener(this);
        mInput.addOnFocusChangeListener(this);
        mSearchAlgorithm = searchAlgorithm;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        mQuery = s.toString();
        if (mQuery.isEmpty()) {
            mSearchAlgorithm.cancel(true);
            mCallback.clearSearchResult();
        } else {
            mSearchAlgorithm.cancel(false);
            mSearchAlgorithm.doSearch(mQuery, mCallback);
        }
    }

    /** Runs the current query again (the apps changed). */
    public void refreshSearchResult() {
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        mSearchAlgorithm.cancel(false);
        mSearchAlgorithm.doSearch(mQuery, mCallback);
    }

    @Override
    public boolean onBackKey() {
        // Back on an empty query leaves the search.
        if (mInput.getText() == null || mInput.getText().toString().trim().isEmpty()) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            mInput.hideKeyboard();
        }
    }

    /** Empties the search field and the results. */
    public void reset() {
        mCallback.clearSearchResult();
        mInput.reset();
        mQuery = null;
    }

    public void focusSearchField() {
        mInput.showKeyboard();
    }

    public boolean isSearchFieldFocused() {
        return mInput.isFocused();
    }
}
