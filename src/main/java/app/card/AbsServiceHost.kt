/*
 * Base for classes that use the card widget service. At construction it reads an integer API level
 * from a service property. It keeps its own service reference, which is set by
 * BindServiceHandler's listener callbacks or by ensureCardService and cleared on unbind.
 * Subclasses react through onServiceBound and can extend clearService.
 */
package app.card

import android.content.Context
import app.binder.Logger

abstract class AbsServiceHost(context: Context) : BindServiceHandler.BindListener{

    private var service: CardWidgetService? = null

    private var apiLevel = 0
    /**
     * Created once, so every ensureCardService call passes the same function object to
     * runWhenConnected.
     */
    private val serviceBindCallback = this::onServiceBind
    private val packageManager = context.packageManager

    init {
        queryApiLevel()
    }

    private fun queryApiLevel() {
        // A thrown query or an empty property list leaves the level at 0. ApiLevels then accepts
        // only names it does not list.
        runCatching {
            packageManager.queryServiceProperty("com.taltato.cardservice.service.api_level")
        }.mapCatching { properties ->
            if (properties.isNotEmpty()) {
                properties[0].integer
            } else {
                0
            }
        }.onSuccess {
            apiLevel = it
        }.onFailure {
            apiLevel = 0
        }
        Logger.debug("Host queried service apiLevel = $apiLevel")
    }
    override fun onServiceBind(service: CardWidgetService?) {
        this.service = service
        onServiceBound()
        Logger.info("Host", "onServiceBind service = $service, isAlive = ${service?.asBinder()?.isBinderAlive}")
    }

    open fun onServiceBound(){}

    fun ensureCardService() {
        // runWhenConnected returns true either when it was already connected, without calling
        // back, or after invoking onServiceBind. In the first case the local reference can still
        // be null, so it falls back to the shared one.
        if (BindServiceHandler.runWhenConnected(serviceBindCallback)) {
            if (this.service == null) {
                Logger.debug("AbsServiceHost cardService is null, assign to it!!")
                this.service = BindServiceHandler.cardService
            }
        }
    }

    fun getCardService() = service

    protected fun getApiLevel() = apiLevel

    fun isServiceAlive() = BindServiceHandler.isServiceConnected

    open fun clearService() {
        service = null
    }

    override fun onServiceUnbind() {
        clearService()
    }
}
