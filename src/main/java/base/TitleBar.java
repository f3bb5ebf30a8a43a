/*
 * Builds a horizontal bar in code: a square back button, then a 20sp title, both centred
 * vertically; the owner sets the text, the click listener and the button's visibility.
 */
package base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title row of the widget screens: a back button and the screen's title.
 */
public class TitleBar extends LinearLayout {
    private final ImageButton mBackButton;
    private final TextView mTitleView;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 56dp converted to pixels for this display; the same value is the bar's minimum height
        // and both sides of the back button.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        setMinimumHeight(size);

        mBackButton = new ImageButton(context);
        // The button shows the theme's up-arrow drawable; the TypedArray is recycled as soon as
        // the drawable is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        mBackButton.setImageDrawable(a.getDrawable(0));
        a.recycle();
        // Dropping the default button background leaves only the icon visible.
        mBackButton.setBackground(null);
        addView(mBackButton, new LayoutParams(size, size));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setBackButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the title moves left into the freed space.
        mBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }
}
