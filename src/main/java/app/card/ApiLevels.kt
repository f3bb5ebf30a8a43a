/*
 * Gives the lowest service API level each named call needs. Unlisted names count as 0, so
 * isSupported("midnightAlarm", 4) is false and at 5 true.
 */
package app.card

object ApiLevels {

    private val levels = mapOf<String, Int>(
        "getInstalledCardWithLevel" to 1,
        "partlyUpdateWidget" to 2,
        "newPartlyUpdate" to 3,
        "clearLiveDemoData" to 4,
        "midnightAlarm" to 5,
        "getGroupWidgetViewInfoByCardId" to 6,
        "isThemeColorModeEnabled" to 6
    )

    fun isSupported(apiName: String, apiLevel: Int) : Boolean {
        return levels.getOrDefault(apiName, 0) <= apiLevel
    }

}
