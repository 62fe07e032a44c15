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
        final boolean zEquals = spec.kind.equals("drink");
        // Hour and minute go through StringUtils.padTwoDigits and are later joined with a '.' in
        // the header chip.
        String strW = StringUtils.padTwoDigits(String.valueOf(spec.hour));
        String strW2 = StringUtils.padTwoDigits(String.valueOf(spec.minute));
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
        // Orientation 1 is VERTICAL and gravity 1 is CENTER_HORIZONTAL, so the card's rows stack
        // and are centered across.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(1);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#0B4F6C"), Color.parseColor("#01949A")});
        gradientDrawable.setCornerRadius(dp(context, 28));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setPadding(dp(context, 22), dp(context, 24), dp(context, 22), dp(context, 20));
        TextView textView = new TextView(context);
        String str;
        if (zEquals) {
            StringBuilder sb = new StringBuilder();
            sb.append("💧 ⏰ ");
            sb.append(strW);
            sb.append('.');
            sb.append(strW2);
            sb.append(" • Target: ");
            sb.append(spec.targetMl);
            sb.append(" ml");
            str = sb.toString();
        } else {
            str = "🧘 ⏰ " + strW + '.' + strW2 + " • Peregangan Aktif";
        }
        textView.setText(str);
        textView.setTextColor(-1);
        // Text size unit 2 is scaled pixels, so labels follow the user's font scale; color -1 is
        // opaque white and gravity 17 is CENTER.
        textView.setTextSize(2, 13.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        textView.setBackground(roundedBackground(Color.argb(52, 255, 255, 255), dp(context, 16)));
        textView.setPadding(dp(context, 14), dp(context, 6), dp(context, 14), dp(context, 6));
        linearLayout.addView(textView, wrapContentParams(context, 12));
        TextView textView2 = new TextView(context);
        textView2.setText(spec.title);
        textView2.setTextColor(-1);
        textView2.setTextSize(2, 23.0f);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setGravity(17);
        linearLayout.addView(textView2, wrapContentParams(context, 6));
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setTextColor(Color.parseColor("#0B4F6C"));
        button.setTextSize(2, 15.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackground(roundedBackground(-1, dp(context, 24)));
        button.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        if (zEquals) {
            TextView textView3 = new TextView(context);
            String str2 = spec.body;
            textView3.setText(StringUtils.isBlank(str2) ? "Saatnya rehidrasi sesuai ritme biologis tubuhmu." : str2);
            textView3.setTextColor(Color.argb(235, 255, 255, 255));
            textView3.setTextSize(2, 13.5f);
            textView3.setGravity(17);
            linearLayout.addView(textView3, wrapContentParams(context, 14));
            int i2 = spec.targetMl;
            // The picker edits drinkPlan2, while targetListener holds drinkPlan and the confirm
            // button and receives each new amount through updateAmountLabels.
            final TargetListener targetListener = new TargetListener(drinkPlan, button);
            final DrinkPlan drinkPlan2 = new DrinkPlan();
            drinkPlan2.amount = PipelineOps.clamp(i2, 50, 2000);
            final LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(1);
            linearLayout2.setGravity(1);
            linearLayout2.setBackground(roundedBackground(Color.argb(40, 255, 255, 255), dp(context, 18)));
            linearLayout2.setPadding(dp(context, 14), dp(context, 12), dp(context, 14), dp(context, 12));
            TextView textView4 = new TextView(context);
            textView4.setText("Berapa ml yang kamu minum?");
            textView4.setTextColor(-1);
            textView4.setTextSize(2, 13.0f);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout2.addView(textView4, wrapContentParams(context, 8));
            final TextView textView5 = new TextView(context);
            textView5.setText(drinkPlan2.amount + " ml");
            textView5.setTextColor(Color.parseColor("#7CF7E8"));
            textView5.setTextSize(2, 30.0f);
            textView5.setTypeface(Typeface.DEFAULT_BOLD);
            textView5.setGravity(17);
            final TextView textView6 = new TextView(context);
            textView6.setText("Pas sesuai takaran biologis jadwal ini!");
            textView6.setTextColor(Color.argb(225, 255, 255, 255));
            textView6.setTextSize(2, 12.0f);
            textView6.setGravity(17);
            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(0);
            linearLayout3.setGravity(17);
            // Both chips share AmountClickListener and differ only in the second argument, 0 for
            // the minus chip and 1 for the plus chip.
            Button buttonCreateChipButton = createChipButton(context, "− 50", new AmountClickListener(i2, 0, targetListener, drinkPlan2, textView5, textView6));
            Button buttonCreateChipButton2 = createChipButton(context, "+ 50", new AmountClickListener(i2, 1, targetListener, drinkPlan2, textView5, textView6));
            linearLayout3.addView(buttonCreateChipButton);
            // Width 0 with weight 1 makes the amount label take all the space left between the two
            // chips.
            linearLayout3.addView(textView5, new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout3.addView(buttonCreateChipButton2);
            linearLayout2.addView(linearLayout3, fullWidthParams(context, 10));
            // Presets are 100, 200, the raw target and 500; the LinkedHashSet keeps this order and
            // drops repeats, so a target of 200 yields three chips: 100, ★ 200 and 500.
            Integer[] numArr = {100, 200, Integer.valueOf(i2), 500};
            LinkedHashSet linkedHashSet = new LinkedHashSet(MapBuilder.capacity(4));
            for (int i3 = 0; i3 < 4; i3++) {
                linkedHashSet.add(numArr[i3]);
            }
            LinearLayout linearLayout4 = new LinearLayout(context);
            linearLayout4.setOrientation(0);
            linearLayout4.setGravity(17);
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                int iIntValue = ((Number) it.next()).intValue();
                // The chip equal to the unclamped target gets a star; every preset chip passes its
                // own value and the target to PresetClickListener.
                Button buttonCreateChipButton3 = createChipButton(context, iIntValue == i2 ? "★ " + iIntValue : String.valueOf(iIntValue), new PresetClickListener(iIntValue, i2, targetListener, drinkPlan2, textView5, textView6));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMargins(dp(context, 3), 0, dp(context, 3), 0);
                linearLayout4.addView(buttonCreateChipButton3, layoutParams);
            }
            linearLayout2.addView(linearLayout4, wrapContentParams(context, 8));
            linearLayout2.addView(textView6, wrapContentParams(context, 0));
            // The confirm label is filled once from drinkPlan at build time.
            button.setText("✓ Catat " + drinkPlan.amount + " ml & Hitung Ulang");
            linearLayout.addView(linearLayout2, fullWidthParams(context, 16));
        } else {
            TextView textView8 = new TextView(context);
            textView8.setText("2–3 Menit");
            textView8.setTextColor(Color.parseColor("#7CF7E8"));
            textView8.setTextSize(2, 34.0f);
            textView8.setTypeface(Typeface.DEFAULT_BOLD);
            textView8.setGravity(17);
            linearLayout.addView(textView8, wrapContentParams(context, 6));
            TextView textView9 = new TextView(context);
            String str3 = spec.body;
            // A blank body falls back to a default text built from standMinutes.
            textView9.setText(StringUtils.isBlank(str3) ? "Setiap " + spec.standMinutes + " menit duduk — berdiri & jalan ringan 2–3 menit." : str3);
            textView9.setTextColor(Color.argb(238, 255, 255, 255));
            textView9.setTextSize(2, 13.5f);
            textView9.setTypeface(Typeface.DEFAULT_BOLD);
            textView9.setGravity(17);
            linearLayout.addView(textView9, wrapContentParams(context, 12));
            TextView textView11 = new TextView(context);
            textView11.setText("Berdiri & jalan ringan melancarkan sirkulasi darah ke kaki, menjaga fokus otak, dan mengurangi kaku pinggang/leher.");
            textView11.setTextColor(Color.argb(220, 255, 255, 255));
            textView11.setTextSize(2, 12.0f);
            textView11.setGravity(17);
            textView11.setBackground(roundedBackground(Color.argb(46, 0, 0, 0), dp(context, 14)));
            textView11.setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));
            linearLayout.addView(textView11, fullWidthParams(context, 16));
            button.setText("✓ Sudah Berdiri & Bergerak");
        }
        // The confirm listener receives the drinkPlan object itself rather than its current
        // amount, along with the mode flag.
        button.setOnClickListener(new ClickListener(context, onClose, zEquals, drinkPlan));
        linearLayout.addView(button, fullWidthParams(context, 10));
        Button button2 = new Button(context);
        button2.setAllCaps(false);
        button2.setText("⏰ Tunda 15 Menit");
        button2.setTextColor(-1);
        button2.setTextSize(2, 14.0f);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(Color.argb(35, 255, 255, 255));
        gradientDrawable2.setStroke(dp(context, 1), Color.argb(160, 255, 255, 255));
        gradientDrawable2.setCornerRadius(dp(context, 24));
        button2.setBackground(gradientDrawable2);
        button2.setPadding(dp(context, 16), dp(context, 11), dp(context, 16), dp(context, 11));
        // The snooze button uses a different ClickListener constructor that takes the full
        // AlarmSpec, with its arguments in another order.
        button2.setOnClickListener(new ClickListener(context, zEquals, spec, onClose));
        linearLayout.addView(button2, fullWidthParams(context, 6));
        TextView textView12 = new TextView(context);
        textView12.setText("✕ Tutup");
        textView12.setTextColor(Color.argb(190, 255, 255, 255));
        textView12.setTextSize(2, 12.5f);
        textView12.setGravity(17);
        textView12.setPadding(dp(context, 12), dp(context, 6), dp(context, 12), dp(context, 2));
        textView12.setOnClickListener(new DismissListener(context, onClose));
        linearLayout.addView(textView12, wrapContentParams(context, 0));
        // MATCH_PARENT width, WRAP_CONTENT height and gravity 17 center the card inside the
        // scrolling frame.
        frameLayout2.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2, 17));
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

    public static int dp(Context context, int i) {
        // Unit 1 is COMPLEX_UNIT_DIP, so the value is scaled by screen density and truncated: 1 dp
        // at density 2.625 gives 2.625, which the cast turns into 2 px.
        return (int) TypedValue.applyDimension(1, i, context.getResources().getDisplayMetrics());
    }

    public static LinearLayout.LayoutParams fullWidthParams(Context context, int i) {
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the argument becomes the bottom
        // margin in dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = dp(context, i);
        return layoutParams;
    }

    /**
     * Takes an ARGB color and a corner radius already in pixels, so callers convert with dp first.
     */
    public static GradientDrawable roundedBackground(int i, int i2) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(i2);
        return gradientDrawable;
    }

    public static LinearLayout.LayoutParams wrapContentParams(Context context, int i) {
        // Same as fullWidthParams, but both dimensions are WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.bottomMargin = dp(context, i);
        return layoutParams;
    }

    public static final void updateAmountLabels(int target, int amount, TargetListener targetListener, DrinkPlan drinkPlan, TextView textView, TextView textView2) {
        // The difference uses the clamped amount: a clamped amount of 200 against a target of 250
        // gives i3 = −50 and the Kurang 50 ml text, while 300 gives +50 and the Lebih text.
        drinkPlan.amount = PipelineOps.clamp(amount, 50, 2000);
        textView.setText(drinkPlan.amount + " ml");
        int i3 = drinkPlan.amount - target;
        textView2.setText(i3 == 0 ? "Pas sesuai takaran biologis jadwal ini!" : i3 < 0 ? "Kurang " + (-i3) + " ml — sisanya dibagi pintar ke jam berikutnya." : "Lebih +" + i3 + " ml — jadwal berikutnya otomatis disesuaikan.");
        // The listener is told only after both labels are set, and it gets the clamped amount.
        targetListener.onAmountChanged(drinkPlan.amount);
    }

    public static Button createChipButton(Context context, String str, ReminderAction reminderAction) {
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setText(str);
        // Zeroing both of Button's minimum-size setters lets chips shrink to their text plus
        // padding instead of the default button size.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setTextColor(-1);
        button.setTextSize(2, 12.5f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackground(roundedBackground(Color.argb(65, 255, 255, 255), dp(context, 14)));
        button.setPadding(dp(context, 11), dp(context, 7), dp(context, 11), dp(context, 7));
        // The ReminderAction is wrapped in ChipActionListener rather than being set as the click
        // listener directly.
        button.setOnClickListener(new ChipActionListener(reminderAction));
        return button;
    }
}
