/*
 * Dagger factory that builds a new AppDataManager on each get call from the Context held by its
 * provider; createDrawable does the construction and can also be called directly.
 */
package app.location;

import android.content.Context;

import com.taltato.launcher.search.es.AppDataManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CutoutDrawableFactory implements Factory {

    private final Provider contextProvider;

    public CutoutDrawableFactory(Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public AppDataManager get() {
        // A provider value that is not a Context fails here with ClassCastException.
        return createDrawable((Context) this.contextProvider.get());
    }

    public static CutoutDrawableFactory create(Provider provider) {
        return new CutoutDrawableFactory(provider);
    }

    public static AppDataManager createDrawable(Context context) {
        return new AppDataManager(context);
    }
}
