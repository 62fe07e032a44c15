/*
 * Computes a value on the first getValue call using double-checked locking on the instance itself.
 * AlarmScheduler.UNINITIALIZED marks the not-yet-computed state.
 */
package unnamed;

import java.io.Serializable;

/**
 * A lazily computed value that uses mutual exclusion so that the
 * initializer runs only once.
 */
public final class SafeLazy implements Serializable {

  public Function0 initializer;
  public volatile Object cachedValue;
  public final Object lock;

  public SafeLazy(Function0 initializer) {
    this.initializer = initializer;
    this.cachedValue = AlarmScheduler.UNINITIALIZED;
    this.lock = this;
  }

  public Object getValue() {
    Object value = cachedValue;
    // The fast path reads the volatile field once, with no lock, after initialization.
    if (value != AlarmScheduler.UNINITIALIZED) {
      return value;
    } else {
      synchronized (lock) {
        Object lockedValue = cachedValue;
        // A second check under the lock stops two racing threads from both running the
        // initializer.
        if (lockedValue != AlarmScheduler.UNINITIALIZED) {
          return lockedValue;
        } else {
          Object typedValue = initializer.invoke();
          cachedValue = typedValue;
          // The initializer is released only after success; if invoke throws, the cache stays
          // uninitialized and a later call retries.
          initializer = null;
          return typedValue;
        }
      }
    }
  }

  @Override public String toString() {
    // Checking the field first keeps toString from triggering initialization.
    if (cachedValue != AlarmScheduler.UNINITIALIZED)
      return String.valueOf(getValue());
    else
      return "Lazy value not initialized yet.";
  }

}
