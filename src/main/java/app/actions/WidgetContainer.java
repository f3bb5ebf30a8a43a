/*
 * Contract for a container that attaches to a root ViewGroup and a HostListener. It holds string
 * items, keeps animation controllers keyed by an integer type, and restores its state from a
 * Bundle.
 */
package app.actions;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;

public interface WidgetContainer {
    void attach(ViewGroup root, HostListener host, int type);
    void setItems(List<String> items);
    int getCount();
    AnimationController getAnimator(int type);
    void restoreState(Bundle state);
    void removeAnimator(int type);
    void setAnimator(int type, AnimationController controller);
}
