/*
 * Keeps the latest online configuration bean and passes it on to registered listeners. Beans
 * arrive through the consumer returned by getConfigConsumer, which calls notifyConfigChanged to
 * store the bean and notify each listener. addListener first hands a new listener the stored bean,
 * then registers it. getMaxIxnoVanNumber reads from the stored bean and falls back to a default
 * that depends on the device.
 */
package app.config

import app.binder.Logger
import app.device.DeviceFeatures
import com.android.launcher3.util.DaggerSingletonObject
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.ossupport.onlineconfig.SingleResultBean
import java.util.concurrent.CopyOnWriteArraySet
import java.util.function.Consumer

class SingleConfigHelper {

    private val listeners = CopyOnWriteArraySet<OnConfigChangedListener>()
    private var config: SingleResultBean? = null

    companion object {
        val DEFAULT_MAX_AI_WIDGETS: Int = if (DeviceFeatures.hasPjMe()) 6 else 2

        val INSTANCE: DaggerSingletonObject<SingleConfigHelper> =
            DaggerSingletonObject(QuickstepBaseAppComponent::getSingleConfigHelper)

        private fun notifyConfigChanged(helper: SingleConfigHelper, bean: SingleResultBean?) {
            Logger.info("SingleConfigHelper", "onlineConfigChanged: $bean")
            // A null bean is logged but neither stored nor sent, so the previous config and
            // listeners stay as they were.
            if (bean != null) {
                helper.config = bean
                for (listener in helper.listeners) {
                    listener.onConfigChanged(bean)
                }
            }
        }
    }

    private val configConsumer: Consumer<SingleResultBean> = Consumer { bean ->
        notifyConfigChanged(this, bean)
    }

    fun addListener(listener: OnConfigChangedListener) {
        // A listener that is already registered is ignored, so it never gets the current config a
        // second time.
        if (listeners.contains(listener)) return
        val current = config
        if (current != null) {
            listener.onConfigChanged(current)
        }
        listeners.add(listener)
    }

    fun getMaxIxnoVanNumber(): Int {
        val aiConfig = config?.ixnoVanConfig
        // A missing config, ixnoVanConfig or maxIxnoVanNumber each gives DEFAULT_MAX_AI_WIDGETS,
        // for example 2 when hasPjMe is false.
        return aiConfig?.maxIxnoVanNumber ?: DEFAULT_MAX_AI_WIDGETS
    }

    fun getConfigConsumer(): Consumer<SingleResultBean> = configConsumer

    fun interface OnConfigChangedListener {
        fun onConfigChanged(config: SingleResultBean)
    }
}
