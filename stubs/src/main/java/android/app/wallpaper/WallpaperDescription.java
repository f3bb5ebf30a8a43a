// Stand-in for the Android 16 (API 36) framework class android.app.wallpaper.WallpaperDescription, newer than the API 35 build: a wallpaper's component, built by its Builder.
package android.app.wallpaper;

import android.content.ComponentName;

public final class WallpaperDescription {

    private final ComponentName mComponent;

    private WallpaperDescription(ComponentName component) {
        mComponent = component;
    }

    public ComponentName getComponent() {
        return mComponent;
    }

    public static final class Builder {
        private ComponentName mComponent;

        public Builder setComponent(ComponentName component) {
            mComponent = component;
            return this;
        }

        public WallpaperDescription build() {
            return new WallpaperDescription(mComponent);
        }
    }
}
