/*
 * Declares lifecycle controls for one animation: listener registration, then start, pause, resume,
 * cancel and end.
 */
package app.actions;

public interface AnimationController {
    public void registerAnimListener();

    public void unregisterAnimListener();

    public void start();

    public void pause();

    public void resume();

    public void cancel();

    public void end();
}
