package app.location;

import android.content.Context;

import com.taltato.launcher.search.es.AppDataManager;

import qb.d_2;
import qb.h;

public final class CutoutDrawableFactory implements d_2 {

    private final h contextProvider;

    public CutoutDrawableFactory(h provider) {
        this.contextProvider = provider;
    }

    @Override
    public AppDataManager get() {
        // Builds a fresh instance on every call; the provider's value is cast to Context, so a
        // non-Context value throws ClassCastException.
        return createDrawable((Context) this.contextProvider.get());
    }

    public static CutoutDrawableFactory create(h provider) {
        return new CutoutDrawableFactory(provider);
    }

    public static AppDataManager createDrawable(Context context) {
        return new AppDataManager(context);
    }
}
