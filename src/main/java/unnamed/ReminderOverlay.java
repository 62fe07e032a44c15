/*
 * Builds and tears down a full-screen reminder card for either a drink or a stretch alarm, with
 * static layout helpers that convert dp values to pixels. buildOverlay assembles the view tree and
 * wires its buttons to listeners but does not attach it; overlayView and windowManager are the
 * shared static slots that dismiss reads to remove the attached view, and it then clears them. In
 * drink mode an amount picker edits a DrinkPlan through updateAmountLabels, which clamps the
 * value, refreshes the two labels and reports the amount to a TargetListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class ReminderOverlay {
    public static FrameLayout overlayView;
    public static WindowManager windowManager;
    /**
     * Bound to the main Looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FrameLayout buildOverlay(final Context context, final AlarmSpec spec, final ReminderAction onClose) {
        // Only a kind exactly equal to "drink" picks the drink layout; every other kind, compared
        // case-sensitively, gets the stretch layout.
        final boolean isDrink = spec.kind.equals("drink");
        // Hour and minute go through StringUtils.padTwoDigits and are later joined with a '.' in
        // the header chip.
        String hourText = StringUtils.padTwoDigits(String.valueOf(spec.hour));
        String minuteText = StringUtils.padTwoDigits(String.valueOf(spec.minute));
        final DrinkPlan drinkPlan = new DrinkPlan();
        // drinkPlan holds the amount the confirm button records; it starts from targetMl passed to
        // PipelineOps.clamp with bounds 50 and 2000, the same bounds the picker uses.
        drinkPlan.amount = PipelineOps.clamp(spec.targetMl, 50, 2000);
        FrameLayout frameLayout = new FrameLayout(context);
        // The root is a mostly opaque dark scrim (alpha 200 of 255) with dp padding around a
        // scroll view, so tall cards still fit on small screens.
        frameLayout.setBackgroundColor(Color.argb(200, 4, 18, 32));
        frameLayout.setPadding(dp(context, 20), dp(context, 32), dp(context, 20), dp(context, 32));
        ScrollView scrollView = new ScrollView(context);
        // fillViewport lets the inner FrameLayout span the viewport height, which the card's
        // centered layout gravity needs in order to sit mid-screen.
        scrollView.setFillViewport(true);
        FrameLayout frameLayout2 = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#0B4F6C"), Color.parseColor("#01949A")});
        gradientDrawable.setCornerRadius(dp(context, 28));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setPadding(dp(context, 22), dp(context, 24), dp(context, 22), dp(context, 20));
        TextView textView = new TextView(context);
        String headerText;
        if (isDrink) {
            StringBuilder sb = new StringBuilder();
            sb.append("💧 ⏰ ");
            sb.append(hourText);
            sb.append('.');
            sb.append(minuteText);
            sb.append(" • Target: ");
            sb.append(spec.targetMl);
            sb.append(" ml");
            headerText = sb.toString();
        } else {
            headerText = "🧘 ⏰ " + hourText + '.' + minuteText + " • Peregangan Aktif";
        }
        textView.setText(headerText);
        textView.setTextColor(Color.WHITE);
        // Text sizes are in scaled pixels, so labels follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(roundedBackground(Color.argb(52, 255, 255, 255), dp(context, 16)));
        textView.setPadding(dp(context, 14), dp(context, 6), dp(context, 14), dp(context, 6));
        linearLayout.addView(textView, wrapContentParams(context, 12));
        TextView textView2 = new TextView(context);
        textView2.setText(spec.title);
        textView2.setTextColor(Color.WHITE);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0f);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setGravity(Gravity.CENTER);
        linearLayout.addView(textView2, wrapContentParams(context, 6));
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setTextColor(Color.parseColor("#0B4F6C"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackground(roundedBackground(Color.WHITE, dp(context, 24)));
        button.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        if (isDrink) {
            TextView textView3 = new TextView(context);
            String body = spec.body;
            textView3.setText(StringUtils.isBlank(body) ? "Saatnya rehidrasi sesuai ritme biologis tubuhmu." : body);
            textView3.setTextColor(Color.argb(235, 255, 255, 255));
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            textView3.setGravity(Gravity.CENTER);
            linearLayout.addView(textView3, wrapContentParams(context, 14));
            int target = spec.targetMl;
            // The picker edits pickerPlan, while targetListener holds drinkPlan and the confirm
            // button and receives each new amount through updateAmountLabels.
            final TargetListener targetListener = new TargetListener(drinkPlan, button);
            final DrinkPlan pickerPlan = new DrinkPlan();
            pickerPlan.amount = PipelineOps.clamp(target, 50, 2000);
            final LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout2.setBackground(roundedBackground(Color.argb(40, 255, 255, 255), dp(context, 18)));
            linearLayout2.setPadding(dp(context, 14), dp(context, 12), dp(context, 14), dp(context, 12));
            TextView textView4 = new TextView(context);
            textView4.setText("Berapa ml yang kamu minum?");
            textView4.setTextColor(Color.WHITE);
            textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout2.addView(textView4, wrapContentParams(context, 8));
            final TextView amountLabel = new TextView(context);
            amountLabel.setText(pickerPlan.amount + " ml");
            amountLabel.setTextColor(Color.parseColor("#7CF7E8"));
            amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
            amountLabel.setTypeface(Typeface.DEFAULT_BOLD);
            amountLabel.setGravity(Gravity.CENTER);
            final TextView differenceLabel = new TextView(context);
            differenceLabel.setText("Pas sesuai takaran biologis jadwal ini!");
            differenceLabel.setTextColor(Color.argb(225, 255, 255, 255));
            differenceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            differenceLabel.setGravity(Gravity.CENTER);
            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout3.setGravity(Gravity.CENTER);
            // Both chips share AmountClickListener and differ only in the second argument, 0 for
            // the minus chip and 1 for the plus chip.
            Button minusChip = createChipButton(context, "− 50", new AmountClickListener(target, 0, targetListener, pickerPlan, amountLabel, differenceLabel));
            Button plusChip = createChipButton(context, "+ 50", new AmountClickListener(target, 1, targetListener, pickerPlan, amountLabel, differenceLabel));
            linearLayout3.addView(minusChip);
            // Width 0 with weight 1 makes the amount label take all the space left between the two
            // chips.
            linearLayout3.addView(amountLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout3.addView(plusChip);
            linearLayout2.addView(linearLayout3, fullWidthParams(context, 10));
            // Presets are 100, 200, the raw target and 500; the LinkedHashSet keeps this order and
            // drops repeats, so a target of 200 yields three chips: 100, ★ 200 and 500.
            Integer[] presets = {100, 200, Integer.valueOf(target), 500};
            LinkedHashSet linkedHashSet = new LinkedHashSet(MapBuilder.capacity(4));
            for (int i3 = 0; i3 < 4; i3++) {
                linkedHashSet.add(presets[i3]);
            }
            LinearLayout linearLayout4 = new LinearLayout(context);
            linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout4.setGravity(Gravity.CENTER);
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                int preset = ((Number) it.next()).intValue();
                // The chip equal to the unclamped target gets a star; every preset chip passes its
                // own value and the target to PresetClickListener.
                Button presetChip = createChipButton(context, preset == target ? "★ " + preset : String.valueOf(preset), new PresetClickListener(preset, target, targetListener, pickerPlan, amountLabel, differenceLabel));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(dp(context, 3), 0, dp(context, 3), 0);
                linearLayout4.addView(presetChip, layoutParams);
            }
            linearLayout2.addView(linearLayout4, wrapContentParams(context, 8));
            linearLayout2.addView(differenceLabel, wrapContentParams(context, 0));
            // The confirm label is filled once from drinkPlan at build time.
            button.setText("✓ Catat " + drinkPlan.amount + " ml & Hitung Ulang");
            linearLayout.addView(linearLayout2, fullWidthParams(context, 16));
        } else {
            TextView textView8 = new TextView(context);
            textView8.setText("2–3 Menit");
            textView8.setTextColor(Color.parseColor("#7CF7E8"));
            textView8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34.0f);
            textView8.setTypeface(Typeface.DEFAULT_BOLD);
            textView8.setGravity(Gravity.CENTER);
            linearLayout.addView(textView8, wrapContentParams(context, 6));
            TextView textView9 = new TextView(context);
            String body = spec.body;
            // A blank body falls back to a default text built from standMinutes.
            textView9.setText(StringUtils.isBlank(body) ? "Setiap " + spec.standMinutes + " menit duduk — berdiri & jalan ringan 2–3 menit." : body);
            textView9.setTextColor(Color.argb(238, 255, 255, 255));
            textView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            textView9.setTypeface(Typeface.DEFAULT_BOLD);
            textView9.setGravity(Gravity.CENTER);
            linearLayout.addView(textView9, wrapContentParams(context, 12));
            TextView textView11 = new TextView(context);
            textView11.setText("Berdiri & jalan ringan melancarkan sirkulasi darah ke kaki, menjaga fokus otak, dan mengurangi kaku pinggang/leher.");
            textView11.setTextColor(Color.argb(220, 255, 255, 255));
            textView11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            textView11.setGravity(Gravity.CENTER);
            textView11.setBackground(roundedBackground(Color.argb(46, 0, 0, 0), dp(context, 14)));
            textView11.setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));
            linearLayout.addView(textView11, fullWidthParams(context, 16));
            button.setText("✓ Sudah Berdiri & Bergerak");
        }
        // The confirm listener receives the drinkPlan object itself rather than its current
        // amount, along with the mode flag.
        button.setOnClickListener(new ClickListener(context, onClose, isDrink, drinkPlan));
        linearLayout.addView(button, fullWidthParams(context, 10));
        Button button2 = new Button(context);
        button2.setAllCaps(false);
        button2.setText("⏰ Tunda 15 Menit");
        button2.setTextColor(Color.WHITE);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(Color.argb(35, 255, 255, 255));
        gradientDrawable2.setStroke(dp(context, 1), Color.argb(160, 255, 255, 255));
        gradientDrawable2.setCornerRadius(dp(context, 24));
        button2.setBackground(gradientDrawable2);
        button2.setPadding(dp(context, 16), dp(context, 11), dp(context, 16), dp(context, 11));
        // The snooze button uses a different ClickListener constructor that takes the full
        // AlarmSpec, with its arguments in another order.
        button2.setOnClickListener(new ClickListener(context, isDrink, spec, onClose));
        linearLayout.addView(button2, fullWidthParams(context, 6));
        TextView textView12 = new TextView(context);
        textView12.setText("✕ Tutup");
        textView12.setTextColor(Color.argb(190, 255, 255, 255));
        textView12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
        textView12.setGravity(Gravity.CENTER);
        textView12.setPadding(dp(context, 12), dp(context, 6), dp(context, 12), dp(context, 2));
        textView12.setOnClickListener(new DismissListener(context, onClose));
        linearLayout.addView(textView12, wrapContentParams(context, 0));
        frameLayout2.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        scrollView.addView(frameLayout2);
        frameLayout.addView(scrollView);
        // Returns the root without adding it to a window or storing it in overlayView.
        return frameLayout;
    }

    public static void dismiss() {
        // Does nothing when no overlay is recorded; otherwise removal errors are swallowed, so
        // both static fields are cleared even if removeView throws or windowManager is already
        // null.
        FrameLayout frameLayout = overlayView;
        if (frameLayout == null) {
            return;
        }
        try {
            WindowManager windowManager2 = windowManager;
            if (windowManager2 != null) {
                windowManager2.removeView(frameLayout);
            }
        } catch (Throwable unused) {
        }
        overlayView = null;
        windowManager = null;
    }

    public static int dp(Context context, int value) {
        // The value is scaled by screen density and truncated: 1 dp at density 2.625 gives 2.625,
        // which the cast turns into 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static LinearLayout.LayoutParams fullWidthParams(Context context, int bottomMarginDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dp(context, bottomMarginDp);
        return layoutParams;
    }

    /**
     * Takes an ARGB color and a corner radius already in pixels, so callers convert with dp first.
     */
    public static GradientDrawable roundedBackground(int color, int radiusPx) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radiusPx);
        return gradientDrawable;
    }

    public static LinearLayout.LayoutParams wrapContentParams(Context context, int bottomMarginDp) {
        // Same as fullWidthParams, but both dimensions are WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dp(context, bottomMarginDp);
        return layoutParams;
    }

    public static final void updateAmountLabels(int target, int amount, TargetListener targetListener, DrinkPlan drinkPlan, TextView amountLabel, TextView differenceLabel) {
        // The difference uses the clamped amount: a clamped amount of 200 against a target of 250
        // gives a difference of −50 and the Kurang 50 ml text, while 300 gives +50 and the Lebih text.
        drinkPlan.amount = PipelineOps.clamp(amount, 50, 2000);
        amountLabel.setText(drinkPlan.amount + " ml");
        int difference = drinkPlan.amount - target;
        differenceLabel.setText(difference == 0 ? "Pas sesuai takaran biologis jadwal ini!" : difference < 0 ? "Kurang " + (-difference) + " ml — sisanya dibagi pintar ke jam berikutnya." : "Lebih +" + difference + " ml — jadwal berikutnya otomatis disesuaikan.");
        // The listener is told only after both labels are set, and it gets the clamped amount.
        targetListener.onAmountChanged(drinkPlan.amount);
    }

    public static Button createChipButton(Context context, String text, ReminderAction action) {
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setText(text);
        // Zeroing both of Button's minimum-size setters lets chips shrink to their text plus
        // padding instead of the default button size.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackground(roundedBackground(Color.argb(65, 255, 255, 255), dp(context, 14)));
        button.setPadding(dp(context, 11), dp(context, 7), dp(context, 11), dp(context, 7));
        // The ReminderAction is wrapped in ChipActionListener rather than being set as the click
        // listener directly.
        button.setOnClickListener(new ChipActionListener(action));
        return button;
    }
}
