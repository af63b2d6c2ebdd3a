package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskCompletionSourceTest {
    final List<Object> calls = new ArrayList<>();

    void listen(TaskCompletionSource<Object> src) {
        src.task.addOnCompleteListener(new MainThreadExecutor(), t -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            calls.add(t);
        });
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void setResultNotifiesOnceOnMainThread() throws Exception {
        TaskCompletionSource<Object> src = new TaskCompletionSource<>();
        listen(src);
        Thread t = new Thread(src::setResult);
        t.start(); t.join();
        assertTrue(src.task.isComplete());
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(List.of(src.task), calls);
        assertThrows(IllegalStateException.class, src::setResult);
        src.trySetException(new Exception());
        assertNull(src.task.exception);
        idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void exceptionsCompleteTaskAndLateListenersStillRun() {
        TaskCompletionSource<Object> src = new TaskCompletionSource<>();
        Exception e = new Exception("x");
        src.setException(e);
        assertSame(e, src.task.exception);
        assertThrows(IllegalStateException.class, () -> src.setException(e));
        listen(src);
        idle();
        assertEquals(1, calls.size());
        TaskCompletionSource<Object> other = new TaskCompletionSource<>();
        assertThrows(NullPointerException.class, () -> other.trySetException(null));
        assertFalse(other.task.isComplete());
        listen(other);
        other.trySetException(e);
        idle();
        assertEquals(List.of(src.task, other.task), calls);
        assertSame(e, other.task.exception);
    }
}
