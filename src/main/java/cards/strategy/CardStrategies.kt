/*
 * Maps an integer card strategy code to either a repository instance or a display name, and only
 * the codes 1, 2 and 3 are recognized.
 */
package cards.strategy

import android.content.Context
import com.taltato.essential.search.data.repository.qs.cards.impls.QSCardRepositoryOnStart
import com.taltato.essential.search.data.repository.qs.cards.impls.BeldeVanRepository
import com.taltato.essential.search.data.repository.qs.cards.impls.QSHostViewRepositoryPersist

object CardStrategies {
fun createCardRepository(appContext: Context, type: Int): WidgetSearchRepository 
= when (type) {
        3 -> QSCardRepositoryOnStart(appContext)
        2 -> BeldeVanRepository(appContext)
        1 -> QSHostViewRepositoryPersist(appContext)
        else -> throw IllegalArgumentException("Unknown card strategy $type")
}

fun strategyName(type: Int): String =
    when (type) {
        3 -> "ADVANCE"
        2 -> "SEARCH"
        1 -> "PERSIST"
        else -> "ADVANCE"
    }
}
