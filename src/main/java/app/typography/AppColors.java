/*
 * Holds a fixed set of Compose colors, each built once when the class initializes and read through
 * its own static getter. Every field is a raw long returned by ColorKt.Color from a 32-bit ARGB
 * value written as a long literal, which is how Java code sees Compose's Color value class.
 * Several fields take the same input value, yet each is its own constant, so editing one leaves
 * its twins unchanged.
 */
package app.typography;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Abstract and holding only static members, so callers read colors through the class itself rather
 * than an instance, and nothing changes after initialization.
 */
public abstract class AppColors {

    /**
     * Each getter returns the stored long with no per-call work. The order of these methods and of
     * the fields below does not matter, because the first call to any getter triggers class
     * initialization, which assigns every field first.
     */
    public static final long getPaletteColor52() {
        return paletteColor52;
    }

    public static final long getPaletteColor39() {
        return paletteColor39;
    }

    public static final long getPaletteColor41() {
        return paletteColor41;
    }

    public static final long getPaletteColor18() {
        return paletteColor18;
    }

    public static final long getPaletteColor13() {
        return paletteColor13;
    }

    public static final long getPaletteColor15() {
        return paletteColor15;
    }

    public static final long getPaletteColor25() {
        return paletteColor25;
    }

    public static final long getPaletteColor26() {
        return paletteColor26;
    }

    public static final long getPaletteColor24() {
        return paletteColor24;
    }

    public static final long getPaletteColor19() {
        return paletteColor19;
    }

    public static final long getPaletteColor14() {
        return paletteColor14;
    }

    public static final long getPaletteColor16() {
        return paletteColor16;
    }

    /**
     * paletteColor2 takes the same input as paletteColor6, paletteColor10 and paletteColor14, so
     * these four getters return equal values.
     */
    public static final long getPaletteColor2() {
        return paletteColor2;
    }

    public static final long getPaletteColor4() {
        return paletteColor4;
    }

    public static final long getPaletteColor6() {
        return paletteColor6;
    }

    public static final long getPaletteColor8() {
        return paletteColor8;
    }

    public static final long getPaletteColor21() {
        return paletteColor21;
    }

    public static final long getPaletteColor23() {
        return paletteColor23;
    }

    public static final long getPaletteColor10() {
        return paletteColor10;
    }

    public static final long getPaletteColor12() {
        return paletteColor12;
    }

    public static final long getPaletteColor17() {
        return paletteColor17;
    }

    public static final long getPaletteColor29() {
        return paletteColor29;
    }

    /**
     * The returned long is a packed Compose Color, not an ARGB int, so Android view APIs that
     * expect an int color need a conversion such as toArgb first.
     */
    public static final long getPaletteColor1() {
        return paletteColor1;
    }

    public static final long getPaletteColor3() {
        return paletteColor3;
    }

    public static final long getPaletteColor30() {
        return paletteColor30;
    }

    public static final long getPaletteColor5() {
        return paletteColor5;
    }

    public static final long getPaletteColor48() {
        return paletteColor48;
    }

    public static final long getPaletteColor7() {
        return paletteColor7;
    }

    public static final long getPaletteColor43() {
        return paletteColor43;
    }

    public static final long getPaletteColor20() {
        return paletteColor20;
    }

    public static final long getPaletteColor45() {
        return paletteColor45;
    }

    public static final long getPaletteColor28() {
        return paletteColor28;
    }

    public static final long getPaletteColor55() {
        return paletteColor55;
    }

    public static final long getPaletteColor22() {
        return paletteColor22;
    }

    public static final long getPaletteColor56() {
        return paletteColor56;
    }

    /**
     * Like every getter here, this one has no side effects and can be called from any thread once
     * the class is initialized.
     */
    public static final long getPaletteColor9() {
        return paletteColor9;
    }

    public static final long getPaletteColor54() {
        return paletteColor54;
    }

    public static final long getPaletteColor11() {
        return paletteColor11;
    }

    public static final long getPaletteColor49() {
        return paletteColor49;
    }

    public static final long getPaletteColor44() {
        return paletteColor44;
    }

    public static final long getPaletteColor46() {
        return paletteColor46;
    }

    public static final long getPaletteColor32() {
        return paletteColor32;
    }

    public static final long getPaletteColor34() {
        return paletteColor34;
    }

    public static final long getPaletteColor36() {
        return paletteColor36;
    }

    public static final long getPaletteColor38() {
        return paletteColor38;
    }

    public static final long getPaletteColor51() {
        return paletteColor51;
    }

    public static final long getPaletteColor53() {
        return paletteColor53;
    }

    public static final long getPaletteColor40() {
        return paletteColor40;
    }

    public static final long getPaletteColor42() {
        return paletteColor42;
    }

    public static final long getPaletteColor47() {
        return paletteColor47;
    }

    public static final long getPaletteColor59() {
        return paletteColor59;
    }

    public static final long getPaletteColor31() {
        return paletteColor31;
    }

    public static final long getPaletteColor33() {
        return paletteColor33;
    }

    public static final long getPaletteColor60() {
        return paletteColor60;
    }

    public static final long getPaletteColor35() {
        return paletteColor35;
    }

    public static final long getPaletteColor37() {
        return paletteColor37;
    }

    public static final long getPaletteColor50() {
        return paletteColor50;
    }

    public static final long getPaletteColor58() {
        return paletteColor58;
    }

    /**
     * The argument is the ARGB value read as an unsigned 32-bit number; it needs a long literal
     * because it is larger than Integer.MAX_VALUE. The same input is used by paletteColor28,
     * paletteColor56 and paletteColor61.
     */
    private static final long paletteColor1 = ColorKt.Color(4284960932L);
    /**
     * Same input as paletteColor2, paletteColor6 and paletteColor14.
     */
    private static final long paletteColor10 = ColorKt.Color(4294967295L);
    /**
     * Same input as paletteColor42.
     */
    private static final long paletteColor11 = ColorKt.Color(4294957284L);
    private static final long paletteColor12 = ColorKt.Color(4281405725L);
    private static final long paletteColor13 = ColorKt.Color(4289930782L);
    private static final long paletteColor14 = ColorKt.Color(4294967295L);
    /**
     * Same input as paletteColor46.
     */
    private static final long paletteColor15 = ColorKt.Color(4294565596L);
    private static final long paletteColor16 = ColorKt.Color(4282453515L);
    private static final long paletteColor17 = ColorKt.Color(4286149758L);
    /**
     * Same input as paletteColor20.
     */
    private static final long paletteColor18 = ColorKt.Color(4294966270L);
    /**
     * Same input as paletteColor21, paletteColor48 and paletteColor50; changing this shade in one
     * place leaves the other three untouched.
     */
    private static final long paletteColor19 = ColorKt.Color(4280032031L);
    private static final long paletteColor2 = ColorKt.Color(4294967295L);
    private static final long paletteColor20 = ColorKt.Color(4294966270L);
    private static final long paletteColor21 = ColorKt.Color(4280032031L);
    private static final long paletteColor22 = ColorKt.Color(4293386476L);
    /**
     * Same input as paletteColor52 and paletteColor59.
     */
    private static final long paletteColor23 = ColorKt.Color(4282991951L);
    /**
     * Same input as paletteColor55.
     */
    private static final long paletteColor24 = ColorKt.Color(4281413683L);
    private static final long paletteColor25 = ColorKt.Color(4294242292L);
    /**
     * Same input as paletteColor31 and paletteColor58.
     */
    private static final long paletteColor26 = ColorKt.Color(4291869951L);
    /**
     * Same input as paletteColor30, paletteColor57 and paletteColor60.
     */
    private static final long paletteColor27 = ColorKt.Color(4278190080L);
    private static final long paletteColor28 = ColorKt.Color(4284960932L);
    /**
     * Same input as paletteColor53.
     */
    private static final long paletteColor29 = ColorKt.Color(4291478736L);
    /**
     * Same input as paletteColor34.
     */
    private static final long paletteColor3 = ColorKt.Color(4293582335L);
    private static final long paletteColor30 = ColorKt.Color(4278190080L);
    private static final long paletteColor31 = ColorKt.Color(4291869951L);
    private static final long paletteColor32 = ColorKt.Color(4281867890L);
    private static final long paletteColor33 = ColorKt.Color(4283381643L);
    private static final long paletteColor34 = ColorKt.Color(4293582335L);
    private static final long paletteColor35 = ColorKt.Color(4291609308L);
    private static final long paletteColor36 = ColorKt.Color(4281544001L);
    private static final long paletteColor37 = ColorKt.Color(4283057240L);
    /**
     * Same input as paletteColor7.
     */
    private static final long paletteColor38 = ColorKt.Color(4293451512L);
    private static final long paletteColor39 = ColorKt.Color(4293900488L);
    private static final long paletteColor4 = ColorKt.Color(4280352861L);
    private static final long paletteColor40 = ColorKt.Color(4282983730L);
    private static final long paletteColor41 = ColorKt.Color(4284693320L);
    private static final long paletteColor42 = ColorKt.Color(4294957284L);
    private static final long paletteColor43 = ColorKt.Color(4294097077L);
    private static final long paletteColor44 = ColorKt.Color(4284486672L);
    private static final long paletteColor45 = ColorKt.Color(4287372568L);
    private static final long paletteColor46 = ColorKt.Color(4294565596L);
    private static final long paletteColor47 = ColorKt.Color(4287860633L);
    private static final long paletteColor48 = ColorKt.Color(4280032031L);
    /**
     * Same input as paletteColor51 and paletteColor54, so these three getters return equal longs
     * and compare equal with ==.
     */
    private static final long paletteColor49 = ColorKt.Color(4293321189L);
    private static final long paletteColor5 = ColorKt.Color(4284636017L);
    private static final long paletteColor50 = ColorKt.Color(4280032031L);
    private static final long paletteColor51 = ColorKt.Color(4293321189L);
    private static final long paletteColor52 = ColorKt.Color(4282991951L);
    private static final long paletteColor53 = ColorKt.Color(4291478736L);
    private static final long paletteColor54 = ColorKt.Color(4293321189L);
    private static final long paletteColor55 = ColorKt.Color(4281413683L);
    private static final long paletteColor56 = ColorKt.Color(4284960932L);
    /**
     * A primitive long is compared by value, so a field like this one matches paletteColor27 under
     * == even though the two are declared separately.
     */
    private static final long paletteColor57 = ColorKt.Color(4278190080L);
    private static final long paletteColor58 = ColorKt.Color(4291869951L);
    private static final long paletteColor59 = ColorKt.Color(4282991951L);
    private static final long paletteColor6 = ColorKt.Color(4294967295L);
    private static final long paletteColor60 = ColorKt.Color(4278190080L);
    private static final long paletteColor61 = ColorKt.Color(4284960932L);
    private static final long paletteColor7 = ColorKt.Color(4293451512L);
    private static final long paletteColor8 = ColorKt.Color(4280097067L);
    /**
     * Its input appears in no other field here, so it is the only source of this shade in the
     * class.
     */
    private static final long paletteColor9 = ColorKt.Color(4286403168L);
}
