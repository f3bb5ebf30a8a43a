// Stand-in for androidx.emoji2:emoji2-bundled BundledEmojiCompatConfig (not on Maven Central): an EmojiCompat
// configuration that loads the emoji font bundled in the app's assets.
package androidx.emoji2.bundled;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    private static final String FONT_NAME = "NotoColorEmojiCompat.ttf";

    public BundledEmojiCompatConfig(@NonNull Context context) {
        super(new BundledMetadataLoader(context.getApplicationContext() != null
                ? context.getApplicationContext() : context));
    }

    private static class BundledMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private final Context mContext;

        BundledMetadataLoader(Context context) {
            mContext = context;
        }

        @Override
        public void load(@NonNull EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            Thread thread = new Thread(() -> {
                try {
                    AssetManager assets = mContext.getAssets();
                    loaderCallback.onLoaded(MetadataRepo.create(assets, FONT_NAME));
                } catch (Throwable t) {
                    loaderCallback.onFailed(t);
                }
            }, "EmojiCompatInitializer");
            thread.setDaemon(false);
            thread.start();
        }
    }
}
