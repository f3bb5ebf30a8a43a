package configmodel

import com.google.gson.annotations.SerializedName

/**
 * The bundled or fetched launcher config document: {"content": [ConfigItem, ...]}.
 */
class ConfigRoot(@SerializedName("content") private val content: List<ConfigItem>? = null) {
    fun items(): List<ConfigItem>? = content
}
