package com.taltato.cardhost

/** Told by a PeriodRefreshWork when the card's refresh period has run out. */
interface PeriodTimeListener {
    fun onPeriodTimeUp()
}
