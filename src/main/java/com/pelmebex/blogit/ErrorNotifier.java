package com.pelmebex.blogit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorNotifier {

    /**
     * Always null; all members are static.
     */
    public static final ErrorNotifier INSTANCE = null;

    /** Each message is followed by an empty text a second later */
    private static final MutableLiveData < String >
        messages = new MutableLiveData < > ();

    public static final LiveData < String > getMessages() {
        return messages;
    }

    /**
     * Blocks the calling thread for about one second between the message and the empty text.
     * Nothing is posted unless messages.hasActiveObservers() is true.
     */
    public static final void postMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        var messagesQueue = messages;

        if (messagesQueue.hasActiveObservers()) {
        messagesQueue.postValue(message);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Propagated unchecked, without wrapping
            throw rethrow(e);
        }
        messagesQueue.postValue("");
    }
}

public static final void postNoNetworkMessage() {
    String err_no_net_string = Blogger.getContext()
        .getString(R.string.err_no_net);
    Intrinsics.checkNotNullExpressionValue(err_no_net_string, "getContext().getString(R.string.err_no_net)");
    postMessage(err_no_net_string);
}

/**
 * The unchecked cast to T lets a checked exception escape without a throws clause. The
 * RuntimeException return type exists only so callers can write throw rethrow(e).
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
}
}
