package com.ralvolia.bestphotoeditor.Utils;

import android.content.Context;

import com.ralvolia.bestphotoeditor.R;

/**
 * Stores the theme-file marker from the settings as BIT128 and points the sticker address at the
 * content server. It decrypts nothing; the two string arguments are labels only.
 */
public class BASEKey {

    /**
     * Until this runs, BIT128 reads as unset and StickerUrl keeps its initial empty value.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        new AppPrefs(context).setBIT128(context.getString(R.string.theme_file_marker));
        CommonUtilities.StickerUrl = context.getString(R.string.content_server_url);
    }
}
