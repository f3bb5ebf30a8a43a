package com.taltato.launcher.ossupport.vibrate

/** A haptic effect and the vendor pattern file that plays it. */
enum class EffectType(val vendorResPath: String) {
    SECTION_CHANGE_DEFAULT("/vendor/etc/haptics/section_change_default"),
    SECTION_CHANGE_WEAK("/vendor/etc/haptics/section_change_weak"),
    SECTION_CHANGE_STRONG("/vendor/etc/haptics/section_change_strong"),
}
