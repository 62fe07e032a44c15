/*
 * Declares no methods; it serves only as a type to refer to.
 */
package unnamed;

public interface Notifier {
}
