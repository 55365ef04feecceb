/*
 * Holder for a font-provider lookup that loads emoji metadata. retrieveFontInfo fetches the font
 * family for one FontRequest and returns its first font or throws. The lock guards the callback,
 * so cleanUp can drop it once loading has ended.
 */
package app.printer;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * The state of the kind 10 TaskRunner (a copy of the font request metadata loader of emoji2), that
 * emoji2 1.0.0 keeps in private members: the context, the lock, the callback and the font request.
 */
public final class FontMetadataLoader {
  public final Context context;
  public final Object lock = new Object();
  public EmojiCompat.MetadataRepoLoaderCallback callback;
  public final FontRequest request;
  public final FontRequestEmojiCompatConfig.FontProviderHelper helper = new FontRequestEmojiCompatConfig.FontProviderHelper();

  public FontMetadataLoader(Context context, FontRequest request, EmojiCompat.MetadataRepoLoaderCallback callback) {
    // The application context is kept instead of the given one, so a short-lived context such as
    // an activity is not held.
    this.context = context.getApplicationContext();
    this.request = request;
    this.callback = callback;
  }

  /** Fetches the fonts of the request and returns the first; a failed fetch throws. */
  public FontsContractCompat.FontInfo retrieveFontInfo() throws Exception {
    FontsContractCompat.FontFamilyResult result = helper.fetchFonts(context, request);
    // Any status other than STATUS_OK throws, with the status code in the message.
    if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
      throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
    }
    FontsContractCompat.FontInfo[] fonts = result.getFonts();
    // A successful status with no fonts also throws, so the caller never gets a null font back.
    if (fonts == null || fonts.length == 0) {
      throw new RuntimeException("fetchFonts failed (empty result)");
    }
    // Any fonts after the first are ignored.
    return fonts[0];
  }

  /** Drops the callback once loading has ended. */
  public void cleanUp() {
    // Cleared under lock instead of by a plain assignment, so the change is ordered with any other
    // code that synchronizes on lock.
    synchronized (lock) {
      callback = null;
    }
  }
}
