package overlayclient;

/** What the overlay client reports back to the launcher. */
public interface OverlayClientCallbacks {
    /** The overlay's share of the screen, 0 (hidden) to 1 (fully shown). */
    void onOverlayScrollChanged(float progress);

    /** Whether an overlay is connected, so the home screen should hand it the swipe right. */
    void setOverlayShown(boolean shown, boolean skipAnim);
}
