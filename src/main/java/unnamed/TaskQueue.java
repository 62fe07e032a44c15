/*
 * Lock-free ring buffer of 128 task slots, addressed by ever-increasing producer and consumer
 * counters masked with 127 and updated through the static field updaters. It also counts how many
 * tasks of meta.kind 1, the blocking kind, sit in the buffer.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class TaskQueue {

  public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(TaskQueue.class, Object.class, "lastScheduledTask");
  public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "producerIndex");
  public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "consumerIndex");
  public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "blockingTasksInBuffer");

  @SuppressWarnings("unused")
  private volatile Object lastScheduledTask;
  @SuppressWarnings("unused")
  private volatile int consumerIndex;
  @SuppressWarnings("unused")
  private volatile int blockingTasksInBuffer;
  @SuppressWarnings("unused")
  private volatile int producerIndex;

  public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);


  public final Task pollTask() {
    while (true) {
      int cIndex = consumerIndex;
      int pIndex = producerIndex;

      // Equal counters mean the buffer is empty; comparing by subtraction stays correct after int
      // overflow.
      if (pIndex - cIndex == 0) return null;

      // Masking maps the counter onto the 128 slots; for example, counter 130 uses slot 2.
      int index = cIndex & 127;

      // Advancing the consumer counter claims the slot; losing the CAS means another consumer took
      // that index, so the loop rereads both counters.
      if (consumerIndexUpdater.compareAndSet(this, cIndex, cIndex + 1)) {
        Task element = (Task) buffer.getAndSet(index, null);
        // A null after claiming means tryPollAt already removed the task, so the loop moves on to
        // the next index.
        if (element == null) continue;
        if (element.meta.kind == 1) {
          blockingTasksInBufferUpdater.decrementAndGet(this);
        }
        return element;
      }
    }
  }

  public final Task tryPollAt(int index, boolean willBlock) {

    // Try to fast-path and extract task from this buffer position
    int bufferIdx = index & 127;

    Task element = (Task) buffer.get(bufferIdx);
    // Only a task whose blocking kind matches willBlock is taken; otherwise the slot is left
    // untouched.
    if (element != null && ((element.meta.kind == 1) == willBlock)) {
      do {
        // Setting the slot to null by CAS removes exactly this task, and the blocking counter is
        // kept in step when it was a blocking task.
        if (buffer.compareAndSet(bufferIdx, element, null)) {
          if (willBlock) {
            blockingTasksInBufferUpdater.decrementAndGet(this);
          }
          return element;
        }
      } while (buffer.get(bufferIdx) == element); // Try again if our task was replaced
    }

    return null;
  }

}
