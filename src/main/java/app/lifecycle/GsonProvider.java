package app.lifecycle;

import com.google.gson.e_2;

import rb.h;
import rb.i;

public abstract class GsonProvider {
    private static final h lazyGson = i.a(() -> createGson());

    /**
     * Every call reads the same lazyGson holder, so all callers share its value.
     */
    public static e_2 getGson() {
        return (e_2) lazyGson.getValue();
    }

    private static e_2 createGson() {
        return new e_2();
    }
}
