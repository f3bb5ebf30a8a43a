package app.categories

import app.binder.Logger
import vd.a_2

class CategoryLogger : a_2.b_2 {
    /**
     * This is read once, when the logger is built. If the selected config changes later, the old
     * base URI is the one that gets masked.
     */
    private val baseUri = ApiConfigs.selectConfig().baseUri
    /**
     * The third argument makes the match ignore case.
     */
    override fun a(message: String) {
        if (Logger.isDebugEnabled()) {
            // Mask the server address before it reaches the log
            Logger.debug(
                "CategoryLogger",
                message.replace(
                    baseUri,
                    "category_url:****",
                    true
                )
            )
        }
    }
}
