/*
 * Builds the reminder card straight from ReminderOverlay and presses its buttons. It checks the
 * labels the card shows, the amount picker's arithmetic, and what each button starts: MainActivity
 * for a confirm, the countdown service for a snooze, nothing for close. The same card hosted in
 * AlarmPopupActivity is checked for reuse across intents and for dismissal. The closed counter
 * counts calls of the close callback given to buildOverlay, and the view helpers find buttons and
 * labels by their visible text.
 */
package com.zalveria.zalveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlarmNotifier;
import unnamed.AlarmSound;
import unnamed.AlarmSpec;
import unnamed.ReminderOverlay;

public class ReminderCardTest extends AppTestBase {
    /**
     * A one-element array lets the lambda in card increment it; JUnit makes a new instance for
     * each test, so the count starts at 0.
     */
    final int[] closed = {0};

    View card(AlarmSpec alarm) {
        return ReminderOverlay.buildOverlay(app(), alarm, () -> closed[0]++);
    }

    /**
     * Collects every TextView depth-first; Button extends TextView, so buttons are included.
     */
    static void texts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Matches by prefix, and the first match in tree order wins.
     */
    static TextView find(View root, String start) {
        List<TextView> all = new ArrayList<>();
        texts(root, all);
        for (TextView view : all) {
            if (view.getText().toString().startsWith(start)) return view;
        }
        fail("no view reads " + start);
        return null;
    }

    static int chips(View root) {
        List<TextView> all = new ArrayList<>();
        texts(root, all);
        int chips = 0;
        for (TextView view : all) {
            // A chip is a button reading only digits, optionally after a star and space, such as
            // 100 or ★ 250; the steppers "+ 50" and "− 50" start with a sign and do not match.
            if (view instanceof Button && view.getText().toString().matches("★? ?\\d+")) chips++;
        }
        return chips;
    }

    @Test
    public void theDrinkPickerKeepsItsLabelsAndConfirmInStep() {
        View card = card(new AlarmSpec(1, "drink", 7, 5, 250, 60, "Minum pagi", ""));
        find(card, "💧 ⏰ 07.05 • Target: 250 ml");
        find(card, "Saatnya rehidrasi sesuai ritme biologis tubuhmu.");
        // Target 250 gets its own starred chip, giving 4; with target 200 the next test counts 3.
        assertEquals(4, chips(card));
        // Stepping up from the target 250 gives 300, and the hint and the confirm label follow the
        // picked amount.
        find(card, "+ 50").performClick();
        assertEquals("300 ml", find(card, "300 ml").getText().toString());
        find(card, "Lebih +50 ml — jadwal berikutnya otomatis disesuaikan.");
        find(card, "✓ Catat 300 ml & Hitung Ulang");

        find(card, "100").performClick();
        // From 100, two steps of −50 stop at 50, so the shortfall against the 250 target is 200
        // ml.
        find(card, "− 50").performClick();
        find(card, "− 50").performClick();
        find(card, "Kurang 200 ml — sisanya dibagi pintar ke jam berikutnya.");
        find(card, "✓ Catat 50 ml & Hitung Ulang");
        find(card, "★ 250").performClick();
        find(card, "Pas sesuai takaran biologis jadwal ini!");

        find(card, "500").performClick();
        // 500 plus 32 steps of 50 would be 2100, but the confirm label reads 2000, so the amount
        // stops there.
        for (int i = 0; i < 32; i++) find(card, "+ 50").performClick();
        // Confirming opens MainActivity with the picked amount as alarm_auto_log_ml and a nonzero
        // trigger time, and closes the card once.
        find(card, "✓ Catat 2000 ml & Hitung Ulang").performClick();
        Intent open = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("drink 2000", open.getStringExtra("alarm_kind") + " " + open.getIntExtra("alarm_auto_log_ml", 0));
        assertTrue(open.getLongExtra("alarm_triggered_at", 0) > 0);
        assertEquals(1, closed[0]);
        // The app takes the confirmed amount from the launch, for Dart to log.
        MainActivityTest.launch(open);
        assertEquals(2000, ((java.util.Map<?, ?>) MainActivityTest.call("consumeInitialAlarm", null)).get("autoLogMl"));
    }

    @Test
    public void aTargetAmongThePresetsGivesOneChip() {
        assertEquals(3, chips(card(new AlarmSpec(1, "drink", 7, 5, 200, 60, "Minum", ""))));
    }

    @Test
    public void theStandCardSnoozesForFifteenMinutes() {
        View card = card(new AlarmSpec(2, "stand", 14, 30, 250, 45, "Berdiri", ""));
        find(card, "🧘 ⏰ 14.30 • Peregangan Aktif");
        find(card, "Setiap 45 menit duduk — berdiri & jalan ringan 2–3 menit.");
        // Snoozing alarm 2 starts the countdown with id 9002, a delay of 900 seconds and kind
        // stand, shows a toast and closes the card.
        find(card, "⏰ Tunda 15 Menit").performClick();
        Intent countdown = nextStartedService();
        assertEquals("9002 900 stand", countdown.getIntExtra("alarm_id", 0) + " " + countdown.getIntExtra("delay_seconds", 0)
            + " " + countdown.getStringExtra("alarm_kind"));
        assertEquals("⏰ Pengingat ditunda 15 menit.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, closed[0]);

        // Confirming a stand card opens the app with an auto-log amount of 0.
        find(card(new AlarmSpec(2, "stand", 14, 30, 250, 45, "Berdiri", "")), "✓ Sudah Berdiri & Bergerak").performClick();
        assertEquals(0, nextStartedActivity().getIntExtra("alarm_auto_log_ml", -1));
    }

    @Test
    public void closeStopsTheAlarmAndClosesTheCard() {
        // The alarm is fired first, so there is a sound and a notification for the close button to
        // stop.
        AlarmSpec alarm = new AlarmSpec(3, "drink", 9, 0, 250, 60, "Minum", "Segelas air");
        AlarmNotifier.INSTANCE.handleAlarm(alarm, app(), "k1");
        idle();
        View card = card(alarm);
        find(card, "Segelas air");
        find(card, "✕ Tutup").performClick();
        idle();
        assertNull(AlarmSound.player);
        assertEquals(0, shadowOf(app().getSystemService(NotificationManager.class)).size());
        assertEquals(1, closed[0]);
        // Unlike the snooze, closing starts no service.
        assertNull(nextStartedService());
    }

    static Intent popupIntent(String title) {
        return new Intent(app(), AlarmPopupActivity.class).putExtra("alarm_kind", "drink").putExtra("alarm_title", title);
    }

    @Test
    public void thePopupShowsItsAlarmAndBackDismissesIt() {
        AlarmNotifier.INSTANCE.handleAlarm(new AlarmSpec(4, "drink", 9, 0, 250, 60, "Minum", ""), app(), "k1");
        idle();
        ActivityController<AlarmPopupActivity> popup = showPopup(popupIntent("Pertama"));
        // While shown, the popup is the static instance.
        assertEquals(popup.get(), AlarmPopupActivity.instance);
        find(shadowOf(popup.get()).getContentView(), "Pertama");
        // A new intent on the live popup updates the same activity's card to the new title.
        popup.newIntent(popupIntent("Kedua"));
        find(shadowOf(popup.get()).getContentView(), "Kedua");

        // Back finishes the popup and, like the close button, stops the sound and removes the
        // notification.
        popup.get().onBackPressed();
        assertTrue(popup.get().isFinishing());
        assertNull(AlarmSound.player);
        assertEquals(0, shadowOf(app().getSystemService(NotificationManager.class)).size());
        popup.pause().stop().destroy();
        // Destroy clears the static instance.
        assertNull(AlarmPopupActivity.instance);
    }

    @Test
    public void thePopupCardClosesThePopup() {
        ActivityController<AlarmPopupActivity> popup = showPopup(popupIntent("Minum"));
        find(shadowOf(popup.get()).getContentView(), "✕ Tutup").performClick();
        assertTrue(popup.get().isFinishing());
    }
}
