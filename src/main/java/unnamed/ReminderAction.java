package unnamed;

/**
 * An action of the reminder card: a picker chip, or closing the card once it is answered.
 */
public interface ReminderAction {
    void run();
}
