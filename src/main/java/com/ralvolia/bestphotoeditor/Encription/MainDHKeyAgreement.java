package com.ralvolia.bestphotoeditor.Encription;

import android.content.Context;

import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;

/**
 * Stores the address and name of the app settings file, built from the content server address in the settings. It
 * decrypts nothing; the two string arguments are labels only.
 */
public class MainDHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String keyName, String mode, Context context) {
        String base = context.getString(R.string.content_server_url);
        AppPrefs appPrefs = new AppPrefs(context);
        // Each call overwrites both values, and both string arguments are ignored. The resource
        // value is joined as is, so it needs a trailing slash. The file name is always
        // settings.json.
        appPrefs.setDownloadURL(base + "appsettings/");
        appPrefs.setFileName("settings.json");
    }
}
