/*
 * Turns a JSON description into an Intent, reading the action, an optional data URI, package and
 * class, extras, categories and flags. Extras come from the JSON "bundle" object, converted by
 * JsonBundleConverter and merged with a bundle the caller passes in. When no JSON is held, the
 * result is null.
 */
package app.remoteintent

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.ext.getOrNull
import app.ext.getStringOrNull
import org.json.JSONObject

class IntentParser(private val json: JSONObject?) {

    fun toIntent(context: Context, bundle: Bundle? = null): Intent? {
        val jsonObject = json ?: return null
        // getString throws a JSONException when "action" is absent, so that key is required.
        val action = jsonObject.getString("action")
        val uri = jsonObject.getStringOrNull("uri")
        val pkg = jsonObject.optString("package")
        // When "flag" is absent, the intent gets NEW_TASK combined with CLEAR_TOP.
        val flag = jsonObject.getOrDefault("flag", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val className = jsonObject.getStringOrNull("className")
        val bundleJsonObject = jsonObject.getJsonObjectOrNull("bundle")
        val suppliedBundle = JsonBundleConverter(bundleJsonObject).toBundle()
        var resultBundle = bundle
        // putAll copies the caller's entries over the converted ones, so on a duplicate key the
        // caller's value wins. For example, JSON {"id":1} merged with a caller bundle holding id=2
        // gives id=2.
        if (suppliedBundle != null && resultBundle != null) {
            suppliedBundle.putAll(resultBundle)
            resultBundle = suppliedBundle
        } else if (suppliedBundle != null) {
            resultBundle = suppliedBundle
        }
        val categories = jsonObject.getJsonArrayOrNull("category")
        val intent: Intent = if (uri == null) {
            Intent(action)
        } else {
            Intent(action, Uri.parse(uri))
        }
        // optString yields an empty string for a missing package, so className is applied only
        // together with a non-empty package.
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg)
            if (className != null) {
                intent.setComponent(ComponentName(pkg, className))
            }
        }
        resultBundle?.run {
            intent.putExtras(this)
        }
        categories?.let {
            for (i in 0 until it.length()) {
                val category = it.getOrNull(i)
                // Array entries that are not strings are skipped.
                if (category is String) {
                    intent.addCategory(category)
                }
            }
        }
        intent.setFlags(flag)
        return intent
    }

    companion object
}
