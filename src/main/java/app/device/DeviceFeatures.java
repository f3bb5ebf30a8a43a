/*
 * Answers device capability questions through static predicates. Most of them check named flags in
 * FeatureFlags2, and the rest read Android system properties through reflection. The
 * essential-voice flag is read once and then cached, while every other check is evaluated again on
 * each call.
 */
package app.device;

import flags.FeatureFlags2;

import app.binder.Reflection;

import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class DeviceFeatures {
   /**
    * The flag is read on the first isEssentialVoice call, and later calls return that cached
    * Boolean without consulting FeatureFlags2 again.
    */
   private static final Lazy essentialVoice$delegate = LazyKt.lazy(() -> loadEssentialVoice());

   // Reads an Android system property through reflection; null when the result is not a string.
   private static final String readSystemProperty(String key) {
      Object value = Reflection.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke((Object)null, new Object[]{key});
      if (!(value instanceof String)) {
         value = null;
      }

      return (String)value;
   }

   private static final String readSystemPropertyOrDefault(String key, String defaultValue) {
      // The two-argument get returns defaultValue when the property is unset, and any non-string
      // result is turned into null.
      Object value = Reflection.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke((Object)null, new Object[]{key, defaultValue});
      if (!(value instanceof String)) {
         value = null;
      }

      return (String)value;
   }

   private static final boolean getEssentialVoice() {
      return (Boolean)essentialVoice$delegate.getValue();
   }

   public static final boolean hasAnyPjFeature() {
      boolean result;
      // The result is true if any of the NTF_PJ_FRB, NTF_PJ_FRP or NTF_PJ_COP flags is enabled.
      if (!hasPjFrbOrFrp() && !hasPjCop()) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final boolean hasAsteroids() {
      return FeatureFlags2.isEnabled("NTF_ASTEROIDS");
   }

   public static final boolean hasPjCop() {
      return FeatureFlags2.isEnabled("NTF_PJ_COP");
   }

   public static final boolean hasPjFrbOrFrp() {
      boolean result;
      if (!FeatureFlags2.isEnabled("NTF_PJ_FRB") && !FeatureFlags2.isEnabled("NTF_PJ_FRP")) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final boolean hasPjMe() {
      return FeatureFlags2.isEnabled("NTF_PJ_ME");
   }

   public static final boolean hasPong() {
      return FeatureFlags2.isEnabled("NTF_PONG");
   }

   public static final boolean isCbtDevice() {
      // The comparison ignores case, so "CBT" also matches, and a null property value gives false.
      return StringsKt.equals("cbt", readSystemProperty("sys.device.type"), true);
   }

   public static final boolean isEssentialVoice() {
      return getEssentialVoice();
   }

   public static final boolean isLiveDemo() {
      String lduEnabled = readSystemPropertyOrDefault("sys.ldu.enable", "0");
      String liveDemoEnabled = readSystemPropertyOrDefault("persist.sys.livedemo.enable", "0");
      boolean result;
      // Only a prefix is checked, so both "1" and "10" count as enabled. An unset property falls
      // back to "0" and counts as disabled.
      if (!StringsKt.startsWith(lduEnabled, "1", false) && !StringsKt.startsWith(liveDemoEnabled, "1", false)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   private static final boolean loadEssentialVoice() {
      return FeatureFlags2.isEnabled("NTF_ESSENTIAL_VOICE");
   }
}
