package app.typography;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.Shapes;
import androidx.compose.ui.unit.Dp;

public abstract class AppShapes {
    private static final Shapes appShapes;

    public static final Shapes getAppShapes() {
        return appShapes;
    }

    static {
        // The null slots with mask 25 (binary 11001) keep the defaults for extraSmall, large and
        // extraLarge. Only small becomes 16dp and medium 20dp.
        appShapes = new Shapes(null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float)16.0)), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float)20.0)), null, null, 25, null);
    }
}
