package com.selbenix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper that DownloadService binds below Android 8.0: both post the same foreground
 * notification, then this one leaves foreground, taking the notification's icon with it.
 */
public class AssistService extends Service {

    public class AssistBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AssistBinder();
    }
}
