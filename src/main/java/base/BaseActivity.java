/*
 * Puts every layout set by resource ID below a TitleBar in one vertical LinearLayout, then gives
 * the bar the activity's title and a back button that acts like the system back key.
 */
package base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of the widget configure screens: the content below a title bar.
 */
public class BaseActivity extends Activity {
    protected TitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with attachToParent true appends the layout after the title bar, which was
        // added first.
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        super.setContentView(root);
        // Runs last, once the root is in the window; a subclass can override setupTitleBar to
        // change the title or the back action.
        setupTitleBar();
    }

    protected void setupTitleBar() {
        titleBar.setTitle(getTitle());
        titleBar.setBackClickListener(v -> onBackPressed());
    }
}
