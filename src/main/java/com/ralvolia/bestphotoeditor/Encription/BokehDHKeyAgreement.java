package com.ralvolia.bestphotoeditor.Encription;

import android.content.Context;

import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;

/**
 * Stores the base address of the BokehEffects themes, built from the content server address in the settings. It
 * decrypts nothing; the two string arguments are labels only.
 */
public class BokehDHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        String base = context.getString(R.string.content_server_url);
        // Each call overwrites the stored address, and both string arguments are ignored. The
        // resource value is joined as is, so it needs a trailing slash.
        new AppPrefs(context).setBokehURL(base + "BokehEffects/");
    }
}
