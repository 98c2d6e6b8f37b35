package com.pelmebex.blogit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0;

import unnamed.NullChecks;

public final class ErrorNotifier {

    /**
     * Always null; all members are static.
     */
    public static final ErrorNotifier INSTANCE = null;

    /** Each message is followed by an empty text a second later */
    private static final b0 < String >
        messages = new b0 < > ();

    public static final LiveData < String > getMessages() {
        return messages;
    }

    /**
     * Blocks the calling thread for about one second between the message and the empty text.
     * Nothing is posted unless messages.g() is true.
     */
    public static final void postMessage(String message) {
        NullChecks.checkNotNullParameter(message, "message");
        var messagesQueue = messages;

        if (messagesQueue.g()) {
        messagesQueue.l(message);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Propagated unchecked, without wrapping
            throw rethrow(e);
        }
        messagesQueue.l("");
    }
}

public static final void postNoNetworkMessage() {
    String err_no_net_string = Blogger.getContext()
        .getString(R.string.err_no_net);
    NullChecks.checkNotNullExpressionValue(err_no_net_string, "getContext().getString(R.string.err_no_net)");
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
