/*
 * Renders the contacts category of search results as Compose UI. ContactItem draws a header that
 * opens the category for the current query, then one row per result with its icon, highlighted
 * title and subtitle, action icons and a trailing label. Each row keeps its own remembered state:
 * an expanded id, an expansion flag fed to the row, and a delete-dialog flag set by the trailing
 * label. ContactExtraItem either acts directly on a contact's single number or asks its caller to
 * toggle a list, which ContactExpandedColumn renders as one row per number with a call or message
 * action.
 */
package app.preview

import app.search.category.SearchCategory
import android.content.Context
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.typography.AppTextStyles
import app.search.components.contentContainer
import app.search.components.header
import app.search.components.basicComponent
import app.search2.highlightBackground
import app.events.SearchTracker
import com.android.launcher3.R
import com.taltato.essential.search.data.model.ContactSearchResult
import search.highlightMatches

@Composable
fun ContactExpandedColumn(
    result: ContactSearchResult,
    isCall: Boolean
) {
    val context = LocalContext.current
    val phoneNumbers = result.phoneNumberList
    // A null number list draws nothing; each entry becomes a row headed by its localized
    // phone-type label.
    phoneNumbers?.forEach { phoneInfo ->
        basicComponent(
            headline = AnnotatedString(getPhoneTypeLabel(context, phoneInfo.type)),
            body = AnnotatedString(phoneInfo.number!!),
            headlineStyle = AppTextStyles.bodySmall,
            bodyStyle = AppTextStyles.bodyMedium,
            startIcon = {},
            extra = {
                ExtraIcon(
                    if (isCall) R.drawable.ic_call else R.drawable.ic_chat,
                    stringResource(
                        if (isCall) R.string.essential_search_img_call else R.string.essential_search_img_sent_msg
                    )
                ) {
                    // The icon reports the tap before launching the action, while the row click
                    // below launches first and reports after; both choose call or message from
                    // isCall.
                    SearchTracker.reportSearchResultTap(result)
                    if (isCall) result.makeCall(context, phoneInfo.number!!)
                    else result.sendMessageByPhone(context, phoneInfo.number!!)
                }
            },
            onItemClick = {
                if (isCall) result.makeCall(context, phoneInfo.number!!)
                else result.sendMessageByPhone(context, phoneInfo.number!!)
                SearchTracker.reportSearchResultTap(result)
            }
        )
    }
}

@Composable
fun ContactExtraItem(
    result: ContactSearchResult,
    expandedCategoryListId: String?,
    onExpandChange: (Boolean, Boolean, String?) -> Unit
) {
    // Nothing is drawn unless the contact is flagged to show extra info, and a null number list
    // also draws nothing.
    if (result.showExtraInfo) {
        val context = LocalContext.current
        val phoneNumbers = result.phoneNumberList
        phoneNumbers?.let { numbers ->
            val size = numbers.size
            // With several numbers, toggle the list keyed by contact id plus the action suffix
            ExtraIcon(R.drawable.ic_chat, stringResource(R.string.essential_search_img_sent_msg)) {
                // A single number acts at once; otherwise the callback gets whether to expand,
                // false for chat, and the new list id. With id 7 and nothing open this passes
                // true, false, 7_chat; tapping again while 7_chat is open passes false, false,
                // null.
                if (size == 1) {
                    numbers[0].number?.let { result.sendMessageByPhone(context, it) }
                    SearchTracker.reportSearchResultTap(result)
                } else {
                    onExpandChange.invoke(
                        expandedCategoryListId != result.id + "_chat",
                        false,
                        if (expandedCategoryListId == result.id + "_chat") null else result.id + "_chat"
                    )
                }
            }
            ExtraIcon(R.drawable.ic_call, stringResource(R.string.essential_search_img_call)) {
                // Here the tap is reported only when the first number is non-null, and the second
                // callback argument is true to mark the call list; tapping call while 7_chat is
                // open passes true, true, 7_call.
                if (size == 1) {
                    numbers[0].number?.let {
                        result.makeCall(context, it)
                        SearchTracker.reportSearchResultTap(result)
                    }
                } else {
                    onExpandChange.invoke(
                        expandedCategoryListId != result.id + "_call",
                        true,
                        if (expandedCategoryListId == result.id + "_call") null else result.id + "_call"
                    )
                }
            }
        }
    }
}

@Composable
fun ContactItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
    searchQuery: String
) {
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header action opens the full category with the same query.
        header(title = stringResource(category.titleRes), action = {
            category.open(context, searchQuery)
        })
        contentContainer(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp), horizontalAlignment = Alignment.Start) {
                category.results.forEachIndexed { index, searchResult ->
                    val contactResult = searchResult as ContactSearchResult
                    // These states are remembered per row inside the loop, so each contact has its
                    // own expanded id, expansion flag and delete-dialog flag, all handed to
                    // ContactActions.
                    val expandedCategoryListId = remember { mutableStateOf<String?>(null) }
                    // Computed once when first remembered: true only if the stored id equals the
                    // contact id or that id with the _chat or _call suffix; it drives isExpanded
                    // below.
                    val itemShowVerifyAndNumbers = remember {
                        mutableStateOf(
                            expandedCategoryListId.value == contactResult.id ||
                            expandedCategoryListId.value == contactResult.id + "_chat" ||
                            expandedCategoryListId.value == contactResult.id + "_call"
                    ) }
                    // The trailing label's delete callback sets this flag to true.
                    val showDeleteDialog = remember { mutableStateOf(false) }
                    basicComponent(
                        modifier = Modifier.highlightBackground(if (index == 0 && category.isHighlighted) true else false),
                        headline = highlightMatches(contactResult.title, searchQuery),
                        searchQuery = searchQuery,
                        body = if (TextUtils.isEmpty(contactResult.subtitle)) contactResult.subtitle else highlightMatches(contactResult.subtitle.toString(), searchQuery),
                        headlineStyle = AppTextStyles.headlineSmall,
                        bodyStyle = AppTextStyles.bodyMedium,
                        startIcon = { ContactIconContent(contactResult).drawIcon() },
                        extra = {
                            ContactActions(contactResult, contactResult.id, expandedCategoryListId, itemShowVerifyAndNumbers, showDeleteDialog)
                        },
                        onItemClick = {
                            contactResult.gotoDetail(context)
                            SearchTracker.reportSearchResultTap(contactResult)
                        },
                        isExpanded = itemShowVerifyAndNumbers.value,
                        trailing = {
                            ContactTrailingLabel(
                                contactResult,
                                onShowDeleteContactDialog = {
                                    showDeleteDialog.value = true
                                }
                            )
                        },
                        iconSpacing = 4.dp
                    )
                }
            }
        }
    }
}

/**
 * Draws a 20dp icon centred in a 40dp circle; clipping comes before clickable so the press ripple
 * stays circular, and with a null action the box is not clickable.
 */
@Composable
fun ExtraIcon(iconResId: Int, contentDescription: String, action: (() -> Unit)? = null) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .then(if (action != null) Modifier.clickable {
                action.invoke()
            } else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * The third argument is the label used for custom types; standard types get the platform's
 * localized name.
 */
private fun getPhoneTypeLabel(context: Context, type: Int): String {
    return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, type, "").toString()
}
