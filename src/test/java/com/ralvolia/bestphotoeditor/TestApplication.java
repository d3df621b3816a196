package com.ralvolia.bestphotoeditor;

import android.os.Environment;

import com.ralvolia.bestphotoeditor.Typography.fragments.MagicEffectMainFragment;
import com.ralvolia.bestphotoeditor.fragments.PhotoEffectPreviewFragment;
import com.ralvolia.bestphotoeditor.exit.services.Common;
import com.ralvolia.bestphotoeditor.fragments.TypographyPreviewFragment;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The app as the tests run it (robolectric.properties): GlobalApplication, started as in a fresh
 * process. Robolectric gives each test its own storage but keeps classes, and so their static
 * fields, between tests: the storage root some screens keep in a static field is pointed at this
 * test's storage, and the promoted-app lists start empty.
 */
public class TestApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresh lists, so a test that counts promoted apps sees only those loaded in this test.
        Common.allAppsArrayList = new ArrayList<>();
        Common.withBannersArrayList = new ArrayList<>();
        Common.withoutBannersArrayList = new ArrayList<>();
        Common.commonAllAppsArrayList = new ArrayList<>();
        // Each of these fragments has a static "path". It is set after super.onCreate(), so it
        // points at this test's storage rather than an earlier test's.
        for (Class<?> type : new Class<?>[]{MagicEffectMainFragment.class, TypographyPreviewFragment.class, PhotoEffectPreviewFragment.class}) {
            ReflectionHelpers.setStaticField(type, "path", Environment.getExternalStorageDirectory().toString());
        }
    }
}
