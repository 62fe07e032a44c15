/*
 * Each test builds one support type against real Android or JDK objects under Robolectric and
 * checks what it leaves behind. That means bytes written as JSON or into a Parcel, bits on a
 * window, log lines, trace sections, or framework lists read back through shadows or reflection.
 * The tests share no state and need no call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Binder;
import android.os.Parcel;
import android.util.Base64;
import android.util.Size;
import android.view.Window;

import com.zalveria.app.R;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrace;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    @Test
    public void numberAdaptersReadAndWriteJson() throws Exception {
        // The reader is already inside the array, so each adapter read takes the next element.
        android.util.JsonReader json = new android.util.JsonReader(new StringReader("[7, null, 9000000000, \"x\", 12]"));
        json.beginArray();
        JsonReader in = new JsonReader(json);
        LongTypeAdapter longs = new LongTypeAdapter();
        AtomicIntegerTypeAdapter ints = new AtomicIntegerTypeAdapter();
        assertEquals(7L, longs.read(in));
        assertNull(longs.read(in));
        // 9000000000 does not fit an int, so the AtomicInteger adapter wraps the
        // NumberFormatException in ParseFailure and leaves the value unread; the next long read
        // still gets it.
        try {
            ints.read(in);
            fail();
        } catch (ParseFailure e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        assertEquals(9000000000L, longs.read(in));
        // "x" fails the same way and is not consumed, so it is skipped by hand before 12 is read.
        try {
            longs.read(in);
            fail();
        } catch (ParseFailure e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        json.skipValue();
        assertEquals(12, ((AtomicInteger) ints.read(in)).get());

        StringWriter text = new StringWriter();
        android.util.JsonWriter writer = new android.util.JsonWriter(text);
        writer.beginArray();
        JsonWriter out = new JsonWriter(writer);
        // The long adapter truncates the double 2.9 to 2; null is written as a JSON null.
        longs.write(out, 2.9);
        longs.write(out, null);
        ints.write(out, new AtomicInteger(5));
        writer.endArray();
        writer.flush();
        assertEquals("[2,null,5]", text.toString());
    }

    /**
     * A pipeline element with a Key; toString prints only the value so pipeline strings read as
     * plain lists.
     */
    record Entry(Key key, String value) implements KeyValueEntry {
        @Override public Key getKey() {
            return key;
        }

        @Override public String toString() {
            return value;
        }
    }

    @Test
    public void pipelinesKeepOneEntryPerKey() {
        Key a = new Key() { };
        Key b = new Key() { };
        Key c = new Key() { };
        Pipeline all = new Entry(a, "a1").plus(new Entry(b, "b")).plus(new Entry(c, "c"));
        assertEquals("[a1, b, c]", all.toString());
        assertEquals("b", ((Entry) all.find(b)).value);
        // Adding an entry whose key is already present drops the old entry and puts the new one
        // last.
        assertEquals("[b, c, a2]", all.plus(new Entry(a, "a2")).toString());
        assertSame(all, all.plus(EmptyPipeline.INSTANCE));
        // fold visits each of the 3 entries, starting from 0.
        assertEquals(3, all.fold(0, (count, entry) -> (Integer) count + 1));

        Pipeline noB = all.without(b);
        assertNull(noB.find(b));
        // Equality ignores order: [a1, c] equals c plus a1, with the same hash, but a different
        // value or an extra entry breaks it.
        assertEquals(new Entry(c, "c").plus(new Entry(a, "a1")), noB);
        assertEquals(new Entry(c, "c").plus(new Entry(a, "a1")).hashCode(), noB.hashCode());
        assertFalse(noB.equals(new Entry(c, "c").plus(new Entry(a, "a2"))));
        assertFalse(noB.equals(all));
        // Removing an absent key returns the same instance; with one entry left the result is that
        // entry itself, and with none EmptyPipeline.INSTANCE.
        assertSame(noB, noB.without(b));
        assertEquals(new Entry(c, "c"), noB.without(a));
        assertSame(EmptyPipeline.INSTANCE, noB.without(a).without(c));
    }

    @Test
    public void safeLazyRunsItsInitializerUntilItSucceedsOnce() {
        int[] runs = {0};
        SafeLazy lazy = new SafeLazy(() -> {
            if (runs[0]++ == 0) throw new IllegalStateException();
            return "value";
        });
        // A throwing initializer leaves the value unset, so the next getValue runs it again and
        // then caches the result, for 2 runs in all.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("value", lazy.getValue());
        assertEquals("value", lazy.getValue());
        assertEquals("value", lazy.toString());
        assertEquals(2, runs[0]);
    }

    /**
     * Writes the task straight into the ring as a producer would: the slot is index & 127, a
     * kind-1 task raises the blocking count, and then the producer index advances.
     */
    static void offer(TaskQueue queue, Task task) {
        int index = TaskQueue.producerIndexUpdater.get(queue);
        queue.buffer.set(index & 127, task);
        if (task.meta.kind == 1) TaskQueue.blockingTasksInBufferUpdater.incrementAndGet(queue);
        TaskQueue.producerIndexUpdater.set(queue, index + 1);
    }

    @Test
    public void taskQueuePollsInOrderAndCountsBlockingTasks() {
        TaskQueue queue = new TaskQueue();
        Task plain = new Task(new TaskMeta(0));
        Task blocking = new Task(new TaskMeta(1));
        // Indices run past the ring's 128 slots: index 130 is slot 2.
        for (int i = 0; i < 130; i++) {
            offer(queue, plain);
            assertSame(plain, queue.pollTask());
        }
        // The blocking task lands in slot 2 and is counted.
        offer(queue, blocking);
        assertSame(blocking, queue.buffer.get(2));
        assertEquals(1, TaskQueue.blockingTasksInBufferUpdater.get(queue));
        // With false, tryPollAt leaves the blocking task in place; with true it takes the task,
        // drops the count to 0, and the queue is then empty.
        assertNull(queue.tryPollAt(130, false));
        assertSame(blocking, queue.tryPollAt(130, true));
        assertEquals(0, TaskQueue.blockingTasksInBufferUpdater.get(queue));
        assertNull(queue.pollTask());

        offer(queue, blocking);
        offer(queue, plain);
        // pollTask returns tasks in offer order, and taking a blocking task also lowers the
        // blocking count.
        assertSame(blocking, queue.pollTask());
        assertEquals(0, TaskQueue.blockingTasksInBufferUpdater.get(queue));
        assertSame(plain, queue.pollTask());
        assertNull(queue.pollTask());
    }

    @Test
    public void notifyTaskSendsOneOneWayCall() throws Exception {
        List<String> received = new ArrayList<>();
        Binder sideChannel = new Binder() {
            // Reads the Parcel in the order the proxy writes it: interface token, package, id,
            // tag, then a 1/0 marker, with the Notification following only after a 1.
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(NotificationService.DESCRIPTOR);
                String call = code + " " + flags + " " + data.readString() + " " + data.readInt() + " " + data.readString();
                received.add(call + " " + (data.readInt() == 1 ? Notification.CREATOR.createFromParcel(data).getChannelId() : "none"));
                return true;
            }
        };
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "drinks").build();
        new NotifyTask("com.zalveria.app", 7, "tag", notification).sendTo(new NotificationServiceProxy(sideChannel));
        new NotifyTask("com.zalveria.app", 8, null, null).sendTo(new NotificationServiceProxy(sideChannel));
        // Each call arrives with code 1 and flags 1, IBinder.FLAG_ONEWAY; a null tag reads back as
        // null, and a null notification is sent as marker 0.
        assertEquals(Arrays.asList("1 1 com.zalveria.app 7 tag drinks", "1 1 com.zalveria.app 8 null none"), received);
    }

    @Test
    public void windowAppearanceSwitchesOnlyItsOwnBits() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        WindowInsetsControllerImpl bars = new WindowInsetsControllerImpl(window);
        // Status bar: decor flag 8192 and appearance 8; navigation bar: 16 and 16.
        bars.setLightStatusBars(true);
        // The masks limit the check to the two bits under test, so each setter is seen to change
        // only its own bit, in both the decor flags and the insets appearance.
        assertEquals(8192, window.getDecorView().getSystemUiVisibility() & (16 | 8192));
        assertEquals(8, window.getInsetsController().getSystemBarsAppearance() & (16 | 8));
        bars.setLightNavigationBars(true);
        assertEquals(16 | 8192, window.getDecorView().getSystemUiVisibility() & (16 | 8192));
        assertEquals(16 | 8, window.getInsetsController().getSystemBarsAppearance() & (16 | 8));
        bars.setLightStatusBars(false);
        assertEquals(16, window.getDecorView().getSystemUiVisibility() & (16 | 8192));
        assertEquals(16, window.getInsetsController().getSystemBarsAppearance() & (16 | 8));
        bars.setLightNavigationBars(false);
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & (16 | 8192));
        assertEquals(0, window.getInsetsController().getSystemBarsAppearance() & (16 | 8));

        // setFitsSystemWindows(false) reaches the window's decorFitsSystemWindows.
        WindowInsets.setFitsSystemWindows(window, false);
        assertFalse(window.decorFitsSystemWindows());
    }

    /**
     * Keeps the last result and the last error, so a test can see which path a callback took.
     */
    static final class Outcome implements AuthCallback {
        Object success;
        Exception error;

        @Override public void onError(Exception exception) {
            error = exception;
        }

        @Override public void onSuccess(Object result) {
            success = result;
        }
    }

    /**
     * Builds what a successful biometric prompt hands back: a decrypt cipher for the given key and
     * IV, with a 128-bit GCM tag.
     */
    static BiometricPrompt.AuthenticationResult authenticated(SecretKey key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
        return new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
    }

    @Test
    public void biometricUnlockDecryptsTheStoredSecret() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        Cipher encrypt = Cipher.getInstance("AES/GCM/NoPadding");
        encrypt.init(Cipher.ENCRYPT_MODE, key);
        // The secret is stored as Base64 of the GCM ciphertext under secrets/pin, the file and key
        // SecretStore is given.
        String stored = Base64.encodeToString(encrypt.doFinal("pin 1234".getBytes("UTF-8")), Base64.NO_WRAP);
        context.getSharedPreferences("secrets", 0).edit().putString("pin", stored).commit();
        KeyHelper helper = new KeyHelper(context, new SecretStore("secrets", "pin"), new AtomicReference<>("strict"));

        Outcome outcome = new Outcome();
        // With the IV used for encryption, the cipher from the prompt decrypts the stored secret,
        // and the plaintext goes to onSuccess.
        new BiometricAuthCallback(helper, outcome, true).onSuccess(authenticated(key, encrypt.getIV()));
        assertEquals("pin 1234", outcome.success);

        // A cipher that does not fit the secret: the failure reaches the delegate either way.
        new BiometricAuthCallback(helper, outcome, true).onSuccess(authenticated(key, new byte[12]));
        assertTrue(outcome.error instanceof javax.crypto.AEADBadTagException);
        // With the third argument true, nothing is logged to ErrorReporter; with false, the
        // failure is logged together with the configuration string strict.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
        Outcome reported = new Outcome();
        new BiometricAuthCallback(helper, reported, false).onSuccess(authenticated(key, new byte[12]));
        assertTrue(reported.error instanceof javax.crypto.AEADBadTagException);
        assertEquals("Biometric key decrypt failed after successful authentication (config: strict)",
            ShadowLog.getLogsForTag("ErrorReporter").get(0).msg);
    }

    @Test
    public void imageHeaderSetsUpASoftwareDecode() throws Exception {
        ImageDecodeHandler owner = new ImageDecodeHandler();
        ImageDecoder.Source source = ImageDecoder.createSource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_stat_water_drop);
        // The listener records the header size on the handler; the 24×24 drawable comes out as an
        // ARGB_8888 bitmap.
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, new ImageHeaderListener(owner));
        assertEquals(new Size(24, 24), owner.size);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void traceSectionNamesAreCutToWhatTraceTakes() {
        // A 200-character name is cut to 124 characters plus "...", 127 in all, the longest
        // section name Trace accepts; the sections read back newest first.
        String name = new String(new char[200]).replace('\0', 'x');
        TraceHelper.beginTraceSection(name);
        TraceHelper.beginTraceSection("poll");
        assertEquals(Arrays.asList("poll", name.substring(0, 124) + "..."), new ArrayList<>(ShadowTrace.getCurrentSections()));
    }

    @Test
    public void indexedIteratorWalksAndRemovesByPosition() {
        List<Object> pairs = new ArrayList<>(Arrays.asList("a", 1, "b", 2, "c", 3));
        // Views a flat list of name, value pairs: valueAt reads position index*2+stride, and
        // removeAt deletes one whole pair.
        IndexedList list = new IndexedList() {
            @Override public int size() {
                return pairs.size() / 2;
            }

            @Override public Object valueAt(int index, int stride) {
                return pairs.get(index * 2 + stride);
            }

            @Override public void removeAt(int index) {
                pairs.subList(index * 2, index * 2 + 2).clear();
            }
        };
        // Stride 1 walks the values 1, 2, 3.
        Iterator<?> values = new IndexedListIterator(list, 1);
        assertEquals(1, values.next());
        assertEquals(2, values.next());
        // remove deletes the pair last returned (b, 2) and is allowed once per next; the iterator
        // then continues at 3 despite the shift.
        values.remove();
        try {
            values.remove();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(3, values.next());
        assertFalse(values.hasNext());
        try {
            values.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        assertEquals(Arrays.asList("a", 1, "c", 3), pairs);
    }

    @Test
    public void eachRegistrationAddsNewLifecycleCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityLifecycleRegistrar.registerLifecycle(activity);
        ActivityLifecycleRegistrar.registerLifecycle(activity);
        // Reads the activity's own lifecycle callback list by reflection, since it has no public
        // getter.
        List<?> callbacks = ReflectionHelpers.getField(activity, "mActivityLifecycleCallbacks");
        // Two registrations add two separate callback objects.
        assertEquals(2, callbacks.size());
        assertTrue(callbacks.get(0) instanceof LifecycleHooks.Callbacks);
        assertNotSame(callbacks.get(0), callbacks.get(1));
    }

    @Test
    public void aContrastChangeReachesTheFlutterView() {
        int[] updates = {0};
        // Counts calls to l, the only override.
        io.flutter.view.a view = new io.flutter.view.a() {
            @Override public void l() {
                updates[0]++;
            }
        };
        UiModeManager uiMode = RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class);
        // Runnable::run delivers the contrast change on the calling thread, so the count can be
        // checked right after setContrast.
        uiMode.addContrastChangeListener(Runnable::run, new ContrastChangeListenerImpl(view));
        shadowOf(uiMode).setContrast(0.5f);
        assertEquals(1, updates[0]);
    }
}
