/*
 * Shows a drink or stand reminder in a transparent, fullscreen window that appears over the lock
 * screen and keeps the screen on. onCreate first sets up the window and lock-screen behaviour,
 * using Activity methods on newer APIs and window flags on older ones, then builds the content
 * through showAlarm. A later intent reaching the same activity goes through onNewIntent, which
 * swaps in the new reminder. Pressing back clears pending alarm handling, cancels two
 * notifications and closes without animation.
 */
package com.zalveria.zalveria;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AlarmHandlers;
import unnamed.ActionRunnable;
import unnamed.AlarmSpec;
import unnamed.PopupListener;
import unnamed.ReminderOverlay;

/**
 * A transparent, fullscreen Activity that shows the drink / stand
 * reminder on top of other apps and the lock screen.
 *
 * The currently shown popup is kept in a single volatile static reference.
 */
public final class AlarmPopupActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy; volatile makes the latest write visible to other
     * threads.
     */
    public static volatile AlarmPopupActivity instance;

    @Override public void onCreate(Bundle bundle) {
        // Has to run before any content view is set, which first happens in showAlarm.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        Intent intent = getIntent();
        instance = AlarmPopupActivity.this;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From API 27, these Activity methods take the place of the window flags used in the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            Object systemService = getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager keyguard = systemService instanceof KeyguardManager
                    ? (KeyguardManager) systemService
                    : null;
            if (keyguard != null) {
                // The null callback means the outcome of the keyguard dismissal is not reported
                // back.
                keyguard.requestDismissKeyguard(AlarmPopupActivity.this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        showAlarm(intent);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored, so the reminder already on screen stays.
        if (intent == null) return;
        // Stores the newest intent so a later getIntent returns it rather than the launch intent.
        setIntent(intent);
        showAlarm(intent);
    }

    @Override public void onDestroy() {
        // Clears the reference only if it still points here, so a newer popup that already
        // replaced it is not cleared.
        if (instance == AlarmPopupActivity.this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back press dismisses this popup and its alarm notifications, not the whole app.
        AlarmHandlers.clearPending();
        Context ctx = getApplicationContext();
        Object systemService = ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager manager = systemService instanceof NotificationManager
                ? (NotificationManager) systemService
                : null;
        if (manager != null) {
            manager.cancel(88001);
        }
        if (manager != null) {
            // Cancelling an id with no posted notification does nothing, so both calls are
            // harmless.
            manager.cancel(88002);
        }
        finish();
        // Zero animations make the popup vanish at once.
        overridePendingTransition(0, 0);
    }

    public final void showAlarm(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // Missing extras fall back to defaults: id 1001, kind "drink", 08:00, 250 ml, 60 minutes,
        // a default title and an empty body.
        AlarmSpec spec = new AlarmSpec(
                intent.getIntExtra("alarm_id", 1001),
                intent.getStringExtra("alarm_kind") == null ? "drink" : intent.getStringExtra("alarm_kind"),
                intent.getIntExtra("alarm_hour", 8),
                intent.getIntExtra("alarm_minute", 0),
                intent.getIntExtra("alarm_target_ml", 250),
                intent.getIntExtra("alarm_stand_minutes", 60),
                intent.getStringExtra("alarm_title") == null ? "Pengingat Zalveria" : intent.getStringExtra("alarm_title"),
                intent.getStringExtra("alarm_body") == null ? "" : intent.getStringExtra("alarm_body")
        );
        
        ReminderOverlay.mainHandler.post(new ActionRunnable(4));
        
        PopupListener listener = new PopupListener(AlarmPopupActivity.this);
        View view = ReminderOverlay.buildOverlay(this, spec, listener);
        // Replacing the content view means a repeated showAlarm swaps the old overlay for the new
        // one.
        setContentView(view);
    }

}
