/*
 * Declares an abstract subclass of BaseClass with no members.
 */
package unnamed;

public abstract class BaseReminderTask extends BaseClass {
}
