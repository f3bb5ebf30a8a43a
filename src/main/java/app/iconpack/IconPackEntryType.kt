package app.iconpack

/** The kinds of entries of the icon pack list. */
enum class IconPackEntryType {
    /** Leads to the store to get more icon packs. */
    ADD_MORE,
    /** One of the launcher's own icon styles. */
    PRESET,
    /** An installed icon pack app. */
    APP
}
