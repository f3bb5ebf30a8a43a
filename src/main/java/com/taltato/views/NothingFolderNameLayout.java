/*
 * Wraps the folder-name ExtendedEditText in a relative layout and forwards text, hint, input-type,
 * selection, keyboard and back-key calls to it, so callers configure the field through this
 * container. The edit text is found in onFinishInflate, and every delegating method dereferences
 * it, so none of them work before inflation. The background can be switched between a theme colour
 * and none.
 */
package com.taltato.views;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.ExtendedEditText;
import com.taltato.launcher.R;

public class NothingFolderNameLayout extends RelativeLayout{

    /**
     * Kept from the constructor for the colour lookup in setBackgroundEnabled.
     */
    private Context context;
    private ExtendedEditText editText;

    public NothingFolderNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initBackKeyHandling() {

    }

    private void initFocusHandling() {

    }

    private void getWidgets() {
        editText = findViewById(R.id.layout_folder_name_edittext);
        ImageView clearImageView = findViewById(R.id.layout_folder_name_clear_imageview);
    }

    public void handleBackKey() {
        editText.dispatchBackKey();
    }

    public void setSuggestionsDisabled(boolean z) {
        editText.forceDisableSuggestions(z);
    }

    public void selectAllText() {
        editText.selectAll();
    }

    /**
     * True paints the folder-name background colour; false removes the background drawable
     * altogether instead of painting a colour.
     */
    public void setBackgroundEnabled(boolean enabled) {
        if (enabled) {
            setBackgroundColor(context.getColor(R.color.nothing_folder_name_background_color));
        } else {
            setBackground(null);
        }
    }

    public void showKeyboard() {
        editText.showKeyboard();
    }

    public EditText getEditText(){
        return editText;
    }

    public int getInputType(){
        return editText.getInputType();
    }

    public Spannable getText(){
        return editText.getText();
    }

    /**
     * Field lookup must come first, since every delegate method uses editText.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getWidgets();
        initFocusHandling();
        initBackKeyHandling();
    }

    public void setCallBack(Callback callback){

    }

    public void setHint(int resid) {
        editText.setHint(resid);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnBackKeyListener(ExtendedEditText.OnBackKeyListener listener) {
        editText.setOnBackKeyListener(listener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Registers the listener on this layout and on the inner edit text, so focus changes on either
     * one reach the same listener.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);
        editText.setOnFocusChangeListener(listener);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        editText.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public interface Callback{

    }

}
