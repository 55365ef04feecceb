package androidx.emoji2.text;

import android.content.Context;

/**
 * Stand-in for emoji2's package-private background loader of the default config (its context is
 * private there): a is the context; loaderOf() reads a config's package-private loader.
 */
public class l_2 {
    public final Context a;

    public l_2(Context a) {
        this.a = a;
    }

    public static EmojiCompat.MetadataRepoLoader loaderOf(EmojiCompat.Config config) {
        return config.mMetadataLoader;
    }
}
