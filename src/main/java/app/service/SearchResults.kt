package app.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException
import com.taltato.essential.search.sdk.data.CommonEsSearchResult
import com.taltato.essential.search.sdk.data.EssentialDataModelsV2
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import com.taltato.essential.search.sdk.data.WeatherData

/**
 * The answer travels as JSON in metaInfo. Its resultData (and a weather result's weather part) is
 * one of the sdk.data models, named by its "type" field, which holds the model's class name.
 */
private val resultGson: Gson by lazy {
    val byType = JsonDeserializer<Any> { json, _, context ->
        val type = json.asJsonObject.get("type")?.asString
            ?: throw JsonParseException("resultData without a type")
        val cls = try {
            Class.forName(EssentialDataModelsV2::class.java.`package`!!.name + "." + type)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException("unknown resultData type $type", e)
        }
        context.deserialize<Any>(json, cls)
    }
    GsonBuilder()
        .registerTypeAdapter(EssentialDataModelsV2::class.java, byType)
        .registerTypeAdapter(WeatherData::class.java, byType)
        .create()
}

/**
 * An error reported by the service becomes a result carrying only that error; no answer (or an
 * empty one) becomes null.
 */
fun CommonEsSearchResult?.toSearchResult(): EssentialSearchResultV2? {
    if (this == null) return null
    if (errorType != null) return EssentialSearchResultV2(errorType = errorType)
    return parseSearchResult(metaInfo)
}

/** Reads an answer given as JSON; a missing or blank one is null. */
fun parseSearchResult(json: String?): EssentialSearchResultV2? {
    if (json.isNullOrBlank()) return null
    return resultGson.fromJson(json, EssentialSearchResultV2::class.java)
}
