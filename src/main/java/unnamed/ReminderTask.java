/*
 * Declares ReminderTask as a final TaskBase subclass with no members of its own.
 */
package unnamed;

public final class ReminderTask extends TaskBase {
}
