/*
 * Task built from a name, a flag and an action; f runs the action and then returns -1.
 */
package app.tasks;

import app.tasks.a_2;

public final class ActionTask extends a_2 {

    final fc.a_2 action;

    public ActionTask(String name, boolean flag, fc.a_2 action) {
        super(name, flag);
        this.action = action;
    }

    @Override
    public long f() {
        this.action.invoke();
        return -1;
    }
}
