/*
 * Lists the categories a search result can belong to, pairing each with a string resource id for
 * its title and a mutable timing label that defaults to "0ms".
 */
package com.taltato.essential.search.data.model

import privaro.StringIds

/**
 * costTime is a var on a singleton enum constant, so a new value is seen by every holder of that
 * constant.
 */
enum class SearchType(val nameRes: Int, var costTime: String = "0ms") {
    PRIVATE_SPACE(StringIds.private_space),
    TOOLS(StringIds.tools_title),
    APP(StringIds.app_title),
    QS_TILE(StringIds.qs_tile_title),
    SHORTCUTS(StringIds.shortcuts_title),
    CONTACT(StringIds.contact_title),
    GALLERY(StringIds.gallery_title),
    SETTINGS(StringIds.settings_title),
    FILES(StringIds.files_title),
    SMS(StringIds.sms_title),
    WIDGETS(StringIds.widgets_title),
    CALENDAR(StringIds.calendar_title),
    TIPS(StringIds.tips_title),
    RECORDS(StringIds.records_title),
    WEB(StringIds.web_title),
    SEARCH_WITH(StringIds.search_with_title),
    CHECK_ALL_PERMISSION(StringIds.check_all_permission_title),
}
