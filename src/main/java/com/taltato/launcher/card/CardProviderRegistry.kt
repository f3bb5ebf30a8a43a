package com.taltato.launcher.card

import android.content.Context
import com.android.launcher3.util.MainThreadInitializedObject

/**
 * Which packages a card widget provider serves: the card service's cards by their provider
 * component (flattened), each with the packages whose cards that provider registered.
 */
class CardProviderRegistry private constructor(private val context: Context) {

    private val cardService by lazy { CardWidgetManagerHelper(context) }

    fun getProviderMap(): Map<String, List<String>> =
        cardService.getAllCards()
            .mapNotNull { it.metaInfo }
            .filter { it.component != null }
            .groupBy({ it.component!!.flattenToString() }, { it.pkgName })

    companion object {
        private val INSTANCE = MainThreadInitializedObject { CardProviderRegistry(it) }

        @JvmStatic
        fun getInstance(context: Context): CardProviderRegistry = INSTANCE.get(context)
    }
}
