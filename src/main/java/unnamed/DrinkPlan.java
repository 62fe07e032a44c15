package unnamed;

/**
 * The amount in ml that the reminder card's confirm button logs.
 */
public final class DrinkPlan {
    public int amount;
}
