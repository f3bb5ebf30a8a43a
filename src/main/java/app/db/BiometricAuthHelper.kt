/*
 * Gates an action behind the lock-screen check. authenticate shows a BiometricPrompt only when the
 * keyguard is secure, routes each prompt callback to the caller's success, cancel or failure
 * runnable on the main executor, and returns true. With no secure keyguard it runs the success
 * runnable at once and returns false. isDeviceSecure answers a similar question without a Context,
 * through a KeyguardManager fetched lazily from the application instance.
 */
package app.db

import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import app.binder.Logger
import com.android.launcher3.util.Executors
import com.taltato.launcher.BaseApplication

object BiometricAuthHelper {
    private val keyguardManager by lazy {
        loadKeyguardManager()
    }
    @JvmStatic
    fun authenticate(
        context: Context,
        title: String?,
        subtitle: String?,
        successRunnable: Runnable,
        cancelRunnable: Runnable,
        failureRunnable: Runnable?
    ): Boolean {
        // Reads the KeyguardManager from the passed context on every call; the lazy field below is
        // used only by isDeviceSecure.
        val keyguardManager = context.getSystemService(KeyguardManager::class.java)
        if (keyguardManager.isKeyguardSecure) {
            val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    Logger.error(
                        "AuthenticateHelper",
                        "authentication error: $errorCode $errString"
                    )
                    // A user cancel maps to cancelRunnable; every other error code ends in
                    // failureRunnable, which is skipped when null.
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                        cancelRunnable.run()
                    } else {
                        failureRunnable?.run()
                    }
                }

                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                    Logger.info(
                        "AuthenticateHelper",
                        "authentication help: $helpCode $helpString"
                    )
                    // Help hints also fire failureRunnable, so it can run several times during one
                    // prompt and before a later success.
                    failureRunnable?.run()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    Logger.info("AuthenticateHelper", "authentication success")
                    successRunnable.run()
                }

                // Reported for each unrecognised attempt, so this can repeat within one prompt.
                override fun onAuthenticationFailed() {
                    Logger.warn("AuthenticateHelper", "authentication failed")
                    failureRunnable?.run()
                }
            }
            val builder = BiometricPrompt.Builder(context)
            builder.setTitle(title ?: "")
            builder.setSubtitle(subtitle ?: "")
            builder.setConfirmationRequired(true)
            // When weak biometrics or the device credential can be used, both are allowed and no
            // negative button is set, since the platform rejects a negative button alongside
            // DEVICE_CREDENTIAL; otherwise a Cancel button is required and maps to cancelRunnable.
            if (context.getSystemService(
                    BiometricManager::class.java
                ).canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_WEAK or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                ) == BiometricManager.BIOMETRIC_SUCCESS
            ) {
                builder.setAllowedAuthenticators(
                    BiometricManager.Authenticators.BIOMETRIC_WEAK or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                )
            } else {
                builder.setNegativeButton(
                    context.getString(android.R.string.cancel), Executors.MAIN_EXECUTOR
                ) { _, _ -> cancelRunnable.run() }
            }
            val biometricPrompt = builder.build() // 创建BiometricPrompt实例
            // The CancellationSignal is not kept, so nothing here can dismiss the prompt from
            // code.
            biometricPrompt.authenticate(
                CancellationSignal(), Executors.MAIN_EXECUTOR,
                authenticationCallback
            ) // 执行权限校验
            return true
        }
        // No secure lock means nothing to verify: success runs synchronously, and false tells the
        // caller no prompt was shown.
        successRunnable.run()
        return false
    }
    private fun loadKeyguardManager(): KeyguardManager? {
        return BaseApplication.getInstance().getSystemService(KeyguardManager::class.java)
    }

    @JvmStatic
    fun isDeviceSecure(): Boolean {
        // A null manager yields false.
        return keyguardManager?.isDeviceSecure == true
    }

}
