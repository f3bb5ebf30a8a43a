package privaro;

/**
 * Layout resource ids.
 */
public abstract class LayoutIds {

    /**
     * The field is non-final, so reads are not inlined as compile-time constants.
     */
    public static int setting_engine_item = 2131624315;
}
