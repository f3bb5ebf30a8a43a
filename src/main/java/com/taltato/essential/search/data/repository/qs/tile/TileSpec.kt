/*
 * One tile entry, a spec string and its title, parsed from the settings JSON.
 */
package com.taltato.essential.search.data.repository.qs.tile

data class TileSpec(
    val spec: String,
    val title: String
)
