package base.view.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Gives a view a background of one colour that ripples in another when touched.
 */
public class RippleHelper {

    public void applyRipple(View view, int backgroundColor, int rippleColor) {
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor),
                new ColorDrawable(backgroundColor), null));
    }
}
