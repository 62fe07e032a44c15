/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread draws from its own generator
 * without contention.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Use {@link java.util.concurrent.ThreadLocalRandom#current()}.
 */
public final class ThreadLocalRandomSource extends RandomSource {

  @Override public Random getRandom() {
    return ThreadLocalRandom.current();
  }

}
