/*
 * Binds a remote service through a private connection proxy that forwards callbacks to the
 * caller's ServiceConnection while tracking a connection state and a retry count. bind() moves the
 * state from disconnected to connecting and, when bindService returns false, schedules a delayed
 * retry on a main-looper Handler; each failed retry raises the count until the policy limit stops
 * further posts. On connect the proxy stores the binder and links a death recipient; on disconnect
 * it unbinds itself, resets the state and schedules a retry. unBind() drops pending retries,
 * unbinds, unlinks the death recipient and clears the intent, so a later bind() starts over.
 */
package com.taltato.cardwidget.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import com.taltato.cardwidget.IRemoteService
import java.lang.ref.WeakReference

/**
 * 用于绑定远程服务的辅助类，支持自动重连、状态管理、Binder 死亡监听等功能。
 *
 * 典型用法：
 * ```
 * val serviceConnect = ServiceBindHelper(context, serviceConnection)
 * serviceConnect.bind(intent)
 * ...
 * serviceConnect.unBind()
 * ```
 *
 * @param context  用于调用 bindService/unbindService 的 Context
 * @param serviceConnect  远程服务连接回调
 */
class ServiceBindHelper(
    val context: Context,
    val serviceConnect: ServiceConnection
) {
    /**
     * 服务绑定策略
     */
    interface IBindPolicy {
        /**
         * When false, scheduleToReBind never posts a retry.
         */
        val isAutoReBind: Boolean
        /**
         * Delay in milliseconds before each posted retry.
         */
        val rebindInterval: Long
        /**
         * Retries are posted only while retryCount is below this value; with the default of 3 a
         * failing service gets the first bind plus three retries, 2 seconds apart.
         */
        val reBindLimitCount: Int
        /**
         * Passed unchanged to every bindService call, the first bind and retries alike.
         */
        val bindFlags: Int
    }

    /**
     * Read at each bind and retry, so a policy set with setBindPolicy applies from the next
     * attempt on.
     */
    private var bindPolicy: IBindPolicy = DefaultBindPolicy()

    /** 当前重试次数 */
    private var retryCount = 0

    /**
     * 连接状态注解
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ServiceConnectState {
        /**
         * bind() sets CONNECTING, the proxy sets CONNECTED, reBind() sets RETRYING, and the death
         * notice, a disconnect, a failed linkToDeath and unBind() each set DISCONNECTED.
         */
        companion object {
            const val STATE_DISCONNECTED = 0
            const val STATE_CONNECTING = 1
            const val STATE_CONNECTED = 2
            const val STATE_RETRYING = 3
        }
    }

    /**
     * Kept from the last bind() for retries; null after unBind(), which makes scheduleToReBind
     * return without posting.
     */
    private var intent: Intent? = null
    /**
     * Created lazily on the main looper by scheduleToReBind.
     */
    private var handler: CallbackHandler? = null
    
    /** 当前连接状态 */
    @ServiceConnectState
    private var connectState: Int = ServiceConnectState.STATE_DISCONNECTED
    
    /** 已绑定的 binder 实例，用于监听死亡通知 */
    private var binder: IBinder? = null

    /**
     * 内部连接代理，封装外部 ServiceConnection 的回调，
     * 负责在 onServiceConnected/onServiceDisconnected 中维护连接状态和触发重试机制。
     */
    private val serviceConnectProxy = WeakServiceConnection(this)

    /**
     * 重连消息处理器，使用静态内部类 + WeakReference 避免内存泄漏
     */
    class CallbackHandler(looper: Looper, serviceBindHelper: ServiceBindHelper) :
        Handler(looper) {
        private val weakHelper: WeakReference<ServiceBindHelper> = WeakReference(serviceBindHelper)

        val helper: ServiceBindHelper?
            get() = weakHelper.get()

        // Runs on the main looper and does nothing once the helper has been garbage-collected.
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_RETRY_BIND_SERVICE) {
                helper?.onRetryBindService()
            }
        }
    }

    /**
     * Binder 死亡通知回调，当远程进程被杀死或 Binder 断开时触发，
     * 将连接状态重置为 STATE_DISCONNECTED，供后续重连逻辑使用。
     */
    private val deathRecipient = IBinder.DeathRecipient {
        Log.i(TAG, "Receive service death notice")
        // Only the state changes here; no retry is posted from this callback.
        connectState = ServiceConnectState.STATE_DISCONNECTED
    }

    /**
     * 设置服务绑定策略
     */
    fun setBindPolicy(bindPolicy: IBindPolicy) {
        this.bindPolicy = bindPolicy
    }

    /**
     * 重试绑定回调
     */
    private fun onRetryBindService() {
        // A successful rebind resets the count; a failure raises it before scheduling, so
        // scheduleToReBind sees the new count and stops once it reaches reBindLimitCount.
        if (reBind()) {
            retryCount = 0
        } else {
            retryCount++
            scheduleToReBind()
        }
    }

    /**
     * 重新绑定服务
     *
     * @return 是否发起了绑定
     */
    private fun reBind(): Boolean {
        // Already being connected counts as success, so a late retry message neither rebinds nor
        // raises the count.
        if (connectState == ServiceConnectState.STATE_CONNECTED) return true
        connectState = ServiceConnectState.STATE_RETRYING
        if (intent == null) {
            Log.i(TAG, "reBind error, intent is null")
        }
        // With a null intent no bind is attempted and the result is false.
        val isBind = intent?.let {
            context.bindService(it, serviceConnectProxy, bindPolicy.bindFlags)
        }
        Log.i(TAG, "reBind ,isBind:${isBind ?: false}")
        return isBind ?: false
    }

    /**
     * 安排重连任务（使用 Handler 延迟发送消息）
     */
    private fun scheduleToReBind() {
        if (intent == null) {
            return
        }
        // A handler whose weak helper was cleared is replaced so retries reach this instance.
        if (handler == null || handler!!.helper == null) {
            val mainLooper = Looper.getMainLooper()
            handler = CallbackHandler(mainLooper, this)
        }
        // Example with defaults: retryCount 0, 1 and 2 each post a retry after 2000 ms; at 3
        // nothing is posted.
        if (bindPolicy.isAutoReBind && retryCount < bindPolicy.reBindLimitCount) {
            // 移除之前未发送的重连消息，保证只执行一次
            if (handler?.hasMessages(MSG_RETRY_BIND_SERVICE) == true) {
                handler?.removeMessages(MSG_RETRY_BIND_SERVICE)
            }
            handler?.sendEmptyMessageDelayed(
                MSG_RETRY_BIND_SERVICE,
                bindPolicy.rebindInterval
            )
        }
    }

    /**
     * 发起绑定服务，如果当前状态不是 DISCONNECTED 则直接返回。
     * @param intent 绑定服务的 Intent
     */
    fun bind(intent: Intent) {
        Log.d(TAG, "bind")
        // Any other state, including CONNECTED or RETRYING, makes the call return without binding
        // again.
        if (connectState != ServiceConnectState.STATE_DISCONNECTED) {
            Log.i(TAG, "bind:current bindState:$connectState")
            return
        }
        connectState = ServiceConnectState.STATE_CONNECTING
        // Stored before the bind attempt because scheduleToReBind returns without posting when
        // intent is null.
        this.intent = intent
        if (!context.bindService(intent, serviceConnectProxy, bindPolicy.bindFlags)) {
            scheduleToReBind()
        }
    }

    /**
     * 检查远程服务是否可用。
     *
     * @param service AIDL 远程服务接口实例，可能为 null
     * @return 当 Binder 实例存在且处于活跃状态时返回 true，远程进程被杀死或断开时返回 false
     */
    fun checkServiceIsAlive(service: IRemoteService?): Boolean {
        // False for a null service or a binder whose process has died.
        return service?.asBinder()?.isBinderAlive ?: false
    }

    /**
     * 解绑服务，清理资源
     */
    fun unBind() {
        // Pending retries are removed first so none can rebind after this call.
        handler?.removeCallbacksAndMessages(null)
        // unbindService throws IllegalArgumentException when the connection is not registered, for
        // example after the proxy already unbound itself in onServiceDisconnected; the error is
        // logged and ignored.
        runCatching {
            context.unbindService(serviceConnectProxy)
        }.onFailure { error ->
            Log.e(TAG, "unbindService error: $error")
        }
        connectState = ServiceConnectState.STATE_DISCONNECTED
        retryCount = 0
        
        // 取消 Binder 的死亡通知监听
        runCatching {
            binder?.unlinkToDeath(deathRecipient, 0)
        }.onFailure { error ->
            Log.e(TAG, "unlinkToDeath error: $error")
        }
        
        // Clearing the intent makes scheduleToReBind a no-op until the next bind().
        intent = null
        binder = null
    }

    /**
     * 默认的绑定策略
     */
    class DefaultBindPolicy : IBindPolicy {
        companion object {
            /** 重连间隔：2 秒 */
            const val RETRY_INTERVAL = 2000L

            /** 重连限制次数：3 次 */
            const val RETRY_LIMIT_COUNT = 3
        }

        override val isAutoReBind: Boolean
            get() = true
        override val rebindInterval: Long
            get() = RETRY_INTERVAL
        override val reBindLimitCount: Int
            get() = RETRY_LIMIT_COUNT
        override val bindFlags: Int
            get() = Context.BIND_AUTO_CREATE
    }

    companion object {
        private const val TAG = "ServiceBindHelper"

        /** 重连消息 what 值 */
        private const val MSG_RETRY_BIND_SERVICE = 512
    }

    /**
     * 内部连接代理类，使用静态内部类 + WeakReference 避免内存泄漏
     * 封装外部 ServiceConnection 的回调，维护连接状态和触发重试机制
     */
    private class WeakServiceConnection(
        bindHelper: ServiceBindHelper
    ) : ServiceConnection {
        private val weakHelper = WeakReference(bindHelper)

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Callbacks arriving after the helper was collected are dropped.
            val helper = weakHelper.get() ?: return
            // Repeated onServiceConnected calls while already connected are not forwarded to the
            // caller.
            if (helper.connectState != ServiceConnectState.STATE_CONNECTED) {
                helper.connectState = ServiceConnectState.STATE_CONNECTED
                helper.serviceConnect.onServiceConnected(name, service)
                // 注册 Binder 的死亡通知，当远程进程被杀死时会触发回调
                helper.binder = service
                // linkToDeath throws when the binder is already dead; the state then falls back to
                // DISCONNECTED even though the caller was already notified.
                runCatching {
                    service?.linkToDeath(helper.deathRecipient, 0)
                }.onFailure {
                    helper.connectState = ServiceConnectState.STATE_DISCONNECTED
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            val helper = weakHelper.get() ?: return
            helper.serviceConnect.onServiceDisconnected(name)
            // The proxy unbinds itself here, so the scheduled retry makes a fresh bindService call
            // with the stored intent.
            helper.context.unbindService(this)
            helper.connectState = ServiceConnectState.STATE_DISCONNECTED
            // 服务断连后安排重连
            helper.scheduleToReBind()
        }
    }
}
