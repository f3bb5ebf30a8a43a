/*
 * Sets up process-wide launcher state. The companion's init stores the application, initializes
 * icons, starts Koin once, wires ConfigLoader callbacks and configures EmojiCompat. onCreate runs
 * that init, then reads and observes the log setting on a background thread, runs the settings
 * observer's early tasks at once and its onStart only after user unlock, and listens for
 * preferred-activity changes. ensureApplicationContextExist lets code that runs before onCreate
 * trigger the same init, but only from an Application context and only while no application is
 * stored.
 */
package com.taltato.launcher

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Trace
import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import com.android.launcher3.logging.FileLog
import com.android.launcher3.util.LockedUserState
import com.android.launcher3.util.SettingsCache
import com.taltato.launcher.allapps.CategoryManager
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import com.taltato.launcher.privatespace.PrivateSpaceManager
import com.taltato.launcher.search.es.AppDataManager
import com.taltato.launcher.track.DefaultHomeTracker
import com.taltato.launcher.track.ReportDataWorker
import app.config.SingleConfigHelper
import app.di.debugModule
import app.di.searchModule
import app.di.singletonModule
import app.di.viewModelModule
import icon.IconInitializer
import app.icons.mono.MonoIconHelper
import normevo.IconCacheUpdater
import java.util.function.Function
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import app.privatespace3.SystemPrivateAppState
import app.events.TimingCycleTracker
import settings.LauncherSettingsObserver
import app.launcher.DependencyHolder
import app.binder.ExecutorUtils
import app.binder.Logger

class NTLauncherApplication : BaseApplication() {

    companion object {

        /**
         * Uses the font-provider configuration when DependencyHolder reports a font provider,
         * otherwise the font bundled in the app. The init callback only logs success or failure
         * and changes no state. If no configuration ends up set, isConfigured is false and only an
         * error is logged.
         */
        fun initEmoji(context: Context) {
            Logger.info("NTLauncherApplication", "AccountApplication initEmoji")

            if (DependencyHolder.getInstance(context).isFontProviderAvailable()) {
                EmojiCompat.init(context)
            } else {
                EmojiCompat.init(BundledEmojiCompatConfig(context))
            }
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().registerInitCallback(object : EmojiCompat.InitCallback() {
                    override fun onInitialized() {
                        Logger.info("NTLauncherApplication", "onInitialized success");
                    }

                    override fun onFailed(throwable: Throwable?) {
                        Logger.error("NTLauncherApplication", "onInitialized failed:$throwable")
                    }
                })
            } else {
                Logger.error("NTLauncherApplication", "EmojiCompat.get() fail sInstance null")
            }
        }

        /**
         * Runs the steps in a fixed order: the application is stored first, then icons, Koin,
         * config loading and emoji are set up.
         */
        private fun init(app: Application) {
            BaseApplication.setApplication(app)
            IconInitializer.init(app)
            initKoin(app)
            initConfigLoader(app)
            initEmoji(app)
        }

        private fun initKoin(context: Context) {
            // Koin may already have been started by an earlier initialization
            if (GlobalContext.getOrNull() == null) {
                // startKoin throws if a global Koin application is already running, so the null
                // check above lets init run a second time without failing.
                startKoin {
                    androidContext(context)
                    modules(
                        searchModule,
                        singletonModule,
                        debugModule,
                        viewModelModule
                    )
                }
            }
        }

        /**
         * Listener wiring is queued for user unlock before ConfigLoader.init runs. ConfigLoader
         * gets a scheduler that hands each of its tasks to runOnUnlock, so those tasks also wait
         * for unlock.
         */
        private fun initConfigLoader(app: Application) {
            initConfigLoaderWithProperState(app)
            ConfigLoader.init(app) { task ->
                runOnUnlock(app, task)
            }
        }

        private fun runOnUnlock(context: Context, task: Runnable) {
            LockedUserState.get(context).runOnUserUnlocked(task)
        }

        private fun initConfigLoaderWithProperState(app: Application) {
            LockedUserState.get(app).runOnUserUnlocked {
                setupConfigListeners(app)
            }
        }

        /**
         * Connects each ConfigLoader callback to its consumer: category version and period
         * changes, icon refresh, the mono-icon check, private space, single config and search
         * country support. The private space listener is assigned only when the private feature is
         * enabled; otherwise that field is left unchanged.
         */
        private fun setupConfigListeners(app: Application) {
            val cl = ConfigLoader

            cl.onCategoryVersionListener =
                CategoryManager.getInstance(app).getCategoryVersionListener()
            cl.onPeriodChangedListener =
                CategoryManager.getInstance(app).getPeriodChangedListener()
            cl.updateIconFunction = Function { list -> IconCacheUpdater.refreshAppIcons(list) }
            // MonoIconHelper asks ConfigLoader whether a package string has a bad mono foreground,
            // so the answer follows the loaded online config.
            MonoIconHelper.setBadForegroundMonoChecker(
                Function<String, Boolean> { s -> ConfigLoader.isBadForegroundMono(s) })

            if (SystemPrivateAppState.getInstance(app).isPrivateFeatureEnabled()) {
                cl.onPrivateSpaceListener =
                    PrivateSpaceManager.getInstance(app).getPrivateSpaceListener()
            }

            cl.onSingleConfigListener = SingleConfigHelper.INSTANCE.get(app).getConfigConsumer()

            cl.onEsSupportCountryListener =
                AppDataManager.get(app).countrySupportListener
        }

        /**
         * Initializes the application state from the given context when it has not been set up yet.
         */
        @JvmStatic
        fun ensureApplicationContextExist(context: Context) {
            if (BaseApplication.isApplicationNull()) {
                // Once no application is stored, a non-Application context is rejected, because
                // init would store it as the application. When an application is already stored,
                // the whole call does nothing.
                if (context !is Application) {
                    throw IllegalStateException(
                        "ensureApplicationContextExist: get non app context, context is ${context.javaClass}")
                }
                Logger.warn("NTLauncherApplication",
                    "ensureApplicationContextExist: current application is ${context.javaClass}")
                init(context)
            }
        }

        /**
         * Every alias below returns this same constant, so the package name, app name and default
         * launcher package are one string.
         */
        fun getLauncherPackageName(): String {
            return "com.taltato.launcher"
        }

        // The names callers use for the launcher package, the application and the context check.
        @JvmStatic fun defaultLauncherPackage(): String = getLauncherPackageName()
        @JvmStatic fun getAppName(): String = getLauncherPackageName()
        @JvmStatic fun getAppPackageName(): String = getLauncherPackageName()
        @JvmStatic fun getInstance(): Application = BaseApplication.getNonNullApplication()
        @JvmStatic fun ensureApplicationContext(context: Context) = ensureApplicationContextExist(context)

        /**
         * Called from onCreate on a background thread. It reads the current log setting with
         * default 0, then re-applies the setting on each change. The daily report worker is
         * scheduled only after the user unlocks.
         */
        private fun initLogSettings(app: NTLauncherApplication) {
            FileLog.d("NTLauncherApplication", "appVersion is 4.0.20(40020116)")
            val settingsCache = SettingsCache.INSTANCE
            Logger.setLogEnabled(settingsCache.get(app).getValue(Logger.logSettingUri(), 0))

            settingsCache.get(app).register(Logger.logSettingUri()) { enabled ->
                onLogSettingChanged(enabled)
            }
            LockedUserState.get(BaseApplication.getNonNullApplication()).runOnUserUnlocked(
                Runnable { scheduleReportWorker() })
        }

        private fun onLogSettingChanged(logEnableChanged: Boolean) {
            Logger.onLogSettingChanged(logEnableChanged)
        }

        private fun scheduleReportWorker() {
            val application = BaseApplication.getNonNullApplication()
            val name = ReportDataWorker::class.java.name
            // The worker's class name serves as the work name passed to scheduleDailyWork.
            TimingCycleTracker.scheduleDailyWork(ReportDataWorker::class.java, application, name)
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Companion init must run before the lines below, which read the stored application
        // through getNonNullApplication.
        NTLauncherApplication.init(this)
        ExecutorUtils.runInBackground(Runnable {
            NTLauncherApplication.initLogSettings(
                this@NTLauncherApplication)
        })

        Trace.beginSection("Init_WarmupManager")

        val app = this;
        val launcherSettingsObserver = LauncherSettingsObserver(this)
        launcherSettingsObserver.runEarlyTasks()
        // runEarlyTasks runs right away; onStart is deferred until the user is unlocked.
        LockedUserState.get(app).runOnUserUnlocked(Runnable { launcherSettingsObserver.onStart() })

        Trace.endSection()
        // The user picks another default home app: reported, and daily reports go on only while
        // it is this launcher.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Resolves the current home activity with MATCH_DEFAULT_ONLY. If no default is
                // chosen, the result can be the system chooser or null, and the last argument is
                // then false. It is true only when the resolved package equals this app's package.
                val home = packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.componentName
                DefaultHomeTracker.onPreferredChanged(intent, home, null, home?.packageName == packageName)
            }
        }, IntentFilter("android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED"), RECEIVER_EXPORTED)
    }

}
