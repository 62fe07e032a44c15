package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The monitor of the pending-drinks preferences (MainActivity.drinkLock).
 */
public final class LockObject {
    public final int kind;

    public LockObject(int kind) {
        this.kind = kind;
    }

    /**
     * Appends a drink logged outside the app to drinks_json, for consumePendingDrinks to hand to
     * Dart. Unreadable stored JSON is replaced by a list holding this drink alone.
     */
    public void recordDrink(Context context, int ml) {
        synchronized (this) {
            SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("zalveria_pending_bg_drinks", Context.MODE_PRIVATE);
            JSONArray drinks;
            try {
                drinks = new JSONArray(sp.getString("drinks_json", "[]"));
            } catch (JSONException e) {
                drinks = new JSONArray();
            }
            drinks.put(ml);
            sp.edit().putString("drinks_json", drinks.toString()).commit();
        }
    }
}
