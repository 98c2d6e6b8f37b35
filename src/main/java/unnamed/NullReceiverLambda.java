/*
 * Singleton one-argument lambda: it casts its argument to Receiver, hands it to Intrinsics.f, and
 * returns null whenever it completes.
 */
package unnamed;

final class NullReceiverLambda extends Lambda implements Function1 {

    @Override
    public Object invoke(Object receiver) {
        Intrinsics.f((Receiver) receiver, "$receiver");
        return null;
    }

    public static final NullReceiverLambda INSTANCE;

    static {
        NullReceiverLambda instance = new NullReceiverLambda();
        INSTANCE = instance;
    }

    NullReceiverLambda() {
        // The 1 matches the single argument that invoke accepts.
        super(1);
    }

}
