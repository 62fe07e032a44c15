package unnamed;

/**
 * Sets how the system bars draw over the app: light bars take dark icons.
 */
public abstract class AlarmNotifications {

    public abstract void setLightStatusBars(boolean isLight);

    public abstract void setLightNavigationBars(boolean isLight);

    /**
     * A trace section's label, passed to Trace as it is.
     */
    public static String formatName(String name) {
        return name;
    }
}
