/*
 * Pairs a requested user id with the callback waiting for its UserInfo.
 */
package app.widgets.cards

import com.taltato.cardservice.UserInfo

class PendingUserRequest(val requestUid: String, val callback: (UserInfo?) -> Unit)
