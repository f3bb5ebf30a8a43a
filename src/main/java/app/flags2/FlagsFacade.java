/*
 * Static facade exposing six boolean flags, each read by delegating to one shared provider object
 * that is created once when the class loads and reused by every accessor.
 */
package app.flags2;

import app.flags2.a_2;
import app.flags2.b_2;

public abstract class FlagsFacade {

    private static a_2 provider = new b_2();

    public static boolean isFlagA() {
        return provider.c();
    }

    public static boolean isFlagB() {
        return provider.a();
    }

    public static boolean isFlagC() {
        return provider.d();
    }

    public static boolean isFlagD() {
        return provider.f();
    }

    public static boolean isFlagE() {
        return provider.e();
    }

    public static boolean isFlagF() {
        return provider.b();
    }
}
