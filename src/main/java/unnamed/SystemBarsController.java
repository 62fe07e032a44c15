package unnamed;

/**
 * Sets how the system bars draw over the app: light bars take dark icons.
 */
public abstract class SystemBarsController {

    public abstract void setLightStatusBars(boolean isLight);

    public abstract void setLightNavigationBars(boolean isLight);
}
