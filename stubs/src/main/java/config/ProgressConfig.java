// Stand-in for SystemUI's unfold UnfoldTransitionConfig: whether the fold/unfold transition runs on this device.
package config;

public interface ProgressConfig {
    boolean isEnabled();
}
