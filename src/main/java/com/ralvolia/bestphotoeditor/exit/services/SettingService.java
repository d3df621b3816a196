package com.ralvolia.bestphotoeditor.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON
public class SettingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
