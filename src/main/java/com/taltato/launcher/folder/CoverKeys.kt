package com.taltato.launcher.folder

/** The text a cover shows for a parsed cover key (category, value): the value, an emoji. */
internal fun Pair<String?, String?>.displayText(): String = second.orEmpty()
