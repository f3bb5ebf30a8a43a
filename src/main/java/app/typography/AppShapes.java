package app.typography;

import androidx.compose.material3.ShapeDefaults;
import androidx.compose.material3.Shapes;

public abstract class AppShapes {
    private static final Shapes appShapes;

    public static final Shapes getAppShapes() {
        return appShapes;
    }

    static {
        // The defaults are kept for extraSmall, large and extraLarge. Only small becomes 16dp and
        // medium 20dp.
        appShapes = new Shapes(ShapeDefaults.INSTANCE.getExtraSmall(), ThemeKtKt.roundedCornerShapeDp((float)16.0), ThemeKtKt.roundedCornerShapeDp((float)20.0), ShapeDefaults.INSTANCE.getLarge(), ShapeDefaults.INSTANCE.getExtraLarge());
    }
}
