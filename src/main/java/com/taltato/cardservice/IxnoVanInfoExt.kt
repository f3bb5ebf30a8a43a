/*
 * Pairs an integer infoType with an optional userAvatar string.
 */
package com.taltato.cardservice

data class IxnoVanInfoExt(
    val infoType: Int,
    val userAvatar: String?
)
