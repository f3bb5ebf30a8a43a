/*
 * View model that caches share-card UserInfo by user id in a map stored in the SavedStateHandle.
 * requestUser answers at once from that map, or starts a load for that single id. reloadUsers
 * clears the map and fetches a list of ids. Loads run on viewModelScope, fetch through
 * CardWidgetManagerHelper, merge results into the map and then invoke pending callbacks.
 */
package app.widgets.cards

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.db.CoroutineDispatchers
import com.taltato.cardservice.UserInfo
import com.taltato.launcher.card.CardWidgetManagerHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class UserInfoViewModel(application: Application, private val savedState: SavedStateHandle) : AndroidViewModel(application) {

    companion object {
        private const val KEY_MAP = "key_map"
    }

    private val repository: CardWidgetManagerHelper = CardWidgetManagerHelper(application)

    fun requestUser(uid: String, callback: (UserInfo?) -> Unit) {
        val info = userMap()[uid]
        if (info != null) {
            callback.invoke(info)
        } else {
            // On a miss the callback runs later, with null if the fetch fails or the id is absent
            // from the result.
            loadUsers(listOf(uid), listOf(PendingUserRequest(uid, callback)))
        }
    }

    fun reloadUsers(uidList: List<String>) {
        // With an empty list the cache stays cleared and nothing is fetched.
        userMap().clear()
        loadUsers(uidList, null)
    }

    private fun loadUsers(uids: List<String>, requests: List<PendingUserRequest>?) {
        if (uids.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            val deferred = async(CoroutineDispatchers.mainDispatcher) {
                try {
                    // Every uid must parse as Int; one non-numeric uid throws inside the try, so
                    // the whole batch yields an empty list.
                    repository.getShareCardUserInfo(uids.map { it.toInt() })
                } catch (e: Exception) {
                    emptyList<UserInfo>()
                }
            }
            val userInfo = deferred.await()
            val pairs = userInfo?.map { Pair(it.getUserId(), it) }
            if (pairs != null) {
                userMap().putAll(pairs)
            }
            if (requests != null) {
                for (info in requests) {
                    // Each callback reads the merged map, so it gets this load's entry or one
                    // cached earlier, else null.
                    info.callback.invoke(userMap()[info.requestUid])
                }
            }
        }
    }

    private fun userMap(): HashMap<String, UserInfo> {
        // The map is created on first use and stored in saved state, so later calls read it back
        // from there.
        var map = savedState.get<HashMap<String, UserInfo>>(KEY_MAP)
        if (map == null) {
            map = HashMap()
            savedState[KEY_MAP] = map
        }
        return map
    }

}
