package app.iconcolors

/**
 * Used when running in any package other than the launcher's: the base defaults (the theme's
 * shared colors, no themed icons or themed colors, no press scale).
 */
class DefaultColorProvider : ThemeColorProvider()
