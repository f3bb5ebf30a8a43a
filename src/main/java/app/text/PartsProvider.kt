package app.text

/**
 * Key names of the list/pager item updates in the card layout JSON, handed out by PartsHolder,
 * PartsTextHolder and FullTexts.
 */
interface PartsProvider {
    /** The insert-items key. */
    fun firstPart(): String = "setInsertItems"

    /** The insert position key inside an insert-items object. */
    fun secondPart(): String = "position"

    /** The item index key. */
    fun thirdPart(): String = "itemIndex"

    /** The inserted data key inside an insert-items object. */
    fun fourthPart(): String = "data"

    /** The item-changed key. */
    fun fifthPart(): String = "setItemChanged"
}
