/*
 * Okio source that forwards reads to a delegate and turns cancellation of a coroutine continuation
 * into an interrupt of the thread that built it. The constructor registers invoke as the
 * cancellation handler, read brackets each delegate read with updateState, and markActive ends the
 * arrangement, all through one AtomicInteger. State 1 is the start and marks a read in progress, 0
 * is between reads, 3 is a cancellation waiting for the reader, 4 is an interrupt being sent, 5 is
 * sent, and 2 means handling has ended.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class CancellableForwardingSource extends ForwardingSource implements Function1 {
    // interrupt bookkeeping shared between the reading thread and cancellation
    private final AtomicInteger state = new AtomicInteger(1);
    /**
     * Cancellation interrupts this thread, so the source must be built on the thread that calls
     * read.
     */
    private final Thread thread = Thread.currentThread();

    private final Void failIllegalState(int value) {
        String message = Intrinsics.stringPlus("Illegal state: ", value);
        throw new IllegalStateException(message.toString());
    }

    /**
     * From 0 or 1 it sets 0 when timeout is true and 1 otherwise; from 3, a cancellation that
     * arrived mid-read, it claims 4, interrupts the owner thread and sets 5; while another thread
     * holds 4 it spins; at 5 it clears the interrupt flag through Thread.interrupted; state 2
     * throws IllegalStateException.
     */
    private final void updateState(boolean timeout) {
        AtomicInteger state = this.state;
        while (true) {
            int current = state.get();
            if (current != 0 && current != 1) {
                if (current != 3) {
                    if (current != 4) {
                        if (current != 5) {
                            this.failIllegalState(current);
                            throw null;
                        }
                        Thread.interrupted();
                        return;
                    }
                    continue;
                }
                if (this.state.compareAndSet(current, 4)) {
                    this.thread.interrupt();
                    this.state.set(5);
                    return;
                }
                continue;
            }
            int newState = timeout ? 0 : 1;
            if (this.state.compareAndSet(current, newState)) {
                return;
            }
        }
    }

    /**
     * From 0 or 3 it moves to 2, dropping any pending cancellation, after which invoke does
     * nothing and read throws; at 5 it only clears the interrupt flag; from 1, which includes the
     * state before the first read, it throws IllegalStateException.
     */
    public final void markActive() {
        AtomicInteger state = this.state;
        while (true) {
            int current = state.get();
            if (current != 0 && current != 3) {
                if (current != 4) {
                    if (current != 5) {
                        this.failIllegalState(current);
                        throw null;
                    }
                    Thread.interrupted();
                    return;
                }
                continue;
            }
            if (this.state.compareAndSet(current, 2)) {
                return;
            }
        }
    }

    /**
     * At 0, between reads, it claims 4, interrupts the owner thread and then sets 5 so that
     * spinning callers can continue; at 1 it records 3 for the reader to deliver; at 2 to 5 it
     * does nothing.
     */
    @Override
    public Object invoke(Object cause) {
        AtomicInteger state = this.state;
        while (true) {
            int current = state.get();
            if (current != 0) {
                if (current != 1) {
                    if (current != 2 && current != 3 && current != 4 && current != 5) {
                        this.failIllegalState(current);
                        throw null;
                    }
                } else if (!this.state.compareAndSet(current, 3)) {
                    continue;
                }
            } else {
                if (!this.state.compareAndSet(current, 4)) {
                    continue;
                }
                this.thread.interrupt();
                this.state.set(5);
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(sink, "sink");

        long bytesRead;
        try {
            this.updateState(false);
            bytesRead = super.read(sink, byteCount);
        } finally {
            this.updateState(true);
        }

        return bytesRead;
    }

    public CancellableForwardingSource(CancellableContinuation<?> continuation, Source delegate) {
        super(delegate);
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        ((CancellableContinuationImpl) continuation).invokeOnCancellation(this);
        // If invoke already ran during registration, the state is 3 or later and the constructor
        // returns; otherwise the compare-and-set leaves 1 in place.
        int current;
        do {
            current = this.state.get();
            if (current != 1) {
                if (current != 3 && current != 4 && current != 5) {
                    this.failIllegalState(current);
                    throw null;
                }
                return;
            }
        } while (!this.state.compareAndSet(current, 1));
    }
}
