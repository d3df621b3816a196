package com.ralvolia.bestphotoeditor;

import android.os.Environment;

import com.ralvolia.bestphotoeditor.Typography.fragments.MagicEffectMainFragment;
import com.ralvolia.bestphotoeditor.fragments.PhotoEffectPreviewFragment;
import com.ralvolia.bestphotoeditor.fragments.TypographyPreviewFragment;

/**
 * The app as the tests run it (robolectric.properties): GlobalApplication, with the storage root
 * that some screens keep in a static field pointed at this test's storage, since Robolectric gives
 * each test its own storage but keeps classes, and so their static fields, between tests.
 */
public class TestApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            for (Class<?> type : new Class<?>[]{MagicEffectMainFragment.class, TypographyPreviewFragment.class, PhotoEffectPreviewFragment.class}) {
                java.lang.reflect.Field path = type.getDeclaredField("path");
                path.setAccessible(true);
                path.set(null, Environment.getExternalStorageDirectory().toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
