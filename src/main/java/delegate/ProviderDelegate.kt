package delegate

import android.content.Context

/**
 * What a content provider registers for the process: the application context it was created with.
 */
class ProviderDelegate(val context: Context)
