/*
 * One fold step: merges the running value with the next entry and returns the new value.
 */
package unnamed;

public interface Combiner {

    Object combine(Object accumulated, KeyValueEntry entry);
}
