package app.config;

import dagger.internal.Factory;

public final class SingleConfigHelperFactory implements Factory {

    @Override
    public SingleConfigHelper get() {
        return newInstance();
    }

    public static SingleConfigHelperFactory create() {
        return new SingleConfigHelperFactory();
    }

    public static SingleConfigHelper newInstance() {
        return new SingleConfigHelper();
    }
}
