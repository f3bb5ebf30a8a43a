/*
 * Adds no properties of its own; every key is handled by TextViewProperties.
 */
package app.simulation

import org.json.JSONObject

class PlaceholderHandler(json: JSONObject?) : TextViewProperties(json) {
    companion object
}
