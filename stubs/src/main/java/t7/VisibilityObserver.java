// Stand-in for the widget module's home-screen visibility observer (t7.VisibilityObserver).
package t7;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VisibilityObserver {
    private static final VisibilityObserver INSTANCE = new VisibilityObserver();

    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onVisibleChanged(boolean isVisible);
    }

    public static VisibilityObserver getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }
}
