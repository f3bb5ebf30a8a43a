/*
 * Holds three fixed arrays of strings, two of Android package names and one of two-letter region
 * codes, and hands them out through one shared instance. Each getter returns a clone, so a caller
 * can reorder or overwrite its copy without changing what later callers receive.
 */
package app.lists;

public final class AppLists {
    /**
     * INSTANCE is created before the arrays below during static initialization, because fields
     * initialize in textual order. This works only because the constructor reads none of them.
     */
    public static final AppLists INSTANCE = new AppLists();

    public final String[] getCountryCodes() {
        // The clone is shallow, but String elements are immutable, so a caller's changes never
        // reach the static array; entry order is kept.
        return (String[]) countryCodes.clone();
    }

    public final String[] getVideoPackages() {
        return (String[]) videoPackages.clone();
    }

    public final String[] getLauncherPackages() {
        return (String[]) launcherPackages.clone();
    }

    /**
     * Private, so INSTANCE stays the only instance; the getters read static arrays, so every
     * instance would see the same data anyway.
     */
    private AppLists() {
    }

    /**
     * Returned by getLauncherPackages. The entries are plain strings, and nothing here checks them
     * for validity or duplicates.
     */
    private static final String[] launcherPackages = {
            "com.taltato.launcher",
            "com.google.android.dialer",
            "com.google.android.contacts",
            "com.google.android.apps.messaging",
            "com.google.android.apps.nbu.files",
            "com.google.android.apps.photos",
            "com.google.android.apps.safetyhub",
            "com.google.android.googlequicksearchbox",
            "com.android.vending",
            "com.taltato.gallery",
            "com.taltato.ntessentialspace",
            "com.taltato.camera",
            "com.taltato.weather",
            "com.taltato.soundrecorder",
            "com.android.settings",
            "com.taltato.smartcenter",
            "com.android.stk",
            "com.taltato.logkit",
            "com.google.android.apps.nbu.paisa.user",
            "com.google.android.apps.walletnfcrel",
            "com.google.android.apps.wellbeing",
            "com.trustonic.telecoms.standard.dlc"
    };

    /**
     * Returned by getVideoPackages. Its order is copied unchanged, so a caller that relies on
     * position sees exactly the order written here.
     */
    private static final String[] videoPackages = {
            "com.ss.android.ugc.aweme",
            "com.ss.android.ugc.aweme.lite",
            "com.ss.android.article.video",
            "com.ss.android.article.news",
            "com.ss.android.article.lite",
            "com.ss.android.yumme.video",
            "com.ss.android.ugc.live",
            "com.smile.gifmaker",
            "com.kuaishou.nebula",
            "com.xingin.xhs",
            "com.google.android.youtube",
            "com.tencent.mm",
            "com.twitter.android",
            "com.instagram.android",
            "com.instagram.barcelona",
            "com.facebook.katana",
            "tv.danmaku.bili",
            "in.mohalla.sharechat",
            "com.bumble.app",
            "com.viber.voip",
            "com.picsart.studio",
            "com.chess",
            "in.startv.hotstar",
            "com.graymatrix.did",
            "in.amazon.mShop.android.shopping",
            "com.flipkart.android",
            "com.myntra.android",
            "com.meesho.supply",
            "com.ril.ajio",
            "com.zzkko",
            "com.fsn.nykaa",
            "com.einnovation.temu",
            "com.flipkart.shopsy",
            "com.dream11.fantasy.cricket.football.kabaddi",
            "com.cricbuzz.android",
            "com.application.zomato.district",
            "com.ak.ta.dainikbhaskar.activity",
            "com.makemytrip",
            "com.ebay.mobile",
            "com.olacabs.customer",
            "com.rapido.passenger",
            "com.amazon.mp3",
            "com.king.candycrushsaga",
            "com.supercell.clashroyale",
            "com.supercell.brawlstars",
            "jp.konami.pesam",
            "com.kiloo.subwaysurf",
            "com.block.juggle",
            "com.zhiliaoapp.musically",
            "com.whatsapp",
            "com.facebook.orca",
            "com.ss.android.lark"
    };

    /**
     * Returned by getCountryCodes. The trailing comments number the entries 1 to 37, so adding or
     * removing a code means renumbering every comment after it.
     */
    private static final String[] countryCodes = {
            "IN",  // 1
            "GB",  // 2
            "US",  // 3
            "TR",  // 4
            "AU",  // 5
            "BR",  // 6
            "AT",  // 7
            "BE",  // 8
            "BG",  // 9
            "HR",  // 10
            "CY",  // 11
            "CZ",  // 12
            "DK",  // 13
            "EE",  // 14
            "FI",  // 15
            "FR",  // 16
            "DE",  // 17
            "GR",  // 18
            "HU",  // 19
            "IE",  // 20
            "IT",  // 21
            "LV",  // 22
            "LT",  // 23
            "LU",  // 24
            "MT",  // 25
            "NL",  // 26
            "PL",  // 27
            "PT",  // 28
            "RO",  // 29
            "SK",  // 30
            "SI",  // 31
            "ES",  // 32
            "SE",  // 33
            "IS",  // 34
            "LI",  // 35
            "NO",  // 36
            "CN"   // 37
    };
}
