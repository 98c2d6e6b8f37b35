/*
 * Sink wrapper reporting itself as not secure; withDelegate wraps a new Sink the same way.
 */
package unnamed;

final class ForwardingSink extends ForwardingBase {
    @Override
    public boolean isSecure() {
        return false;
    }

    public ForwardingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public SinkDelegate withDelegate(Sink delegate) {
        return new ForwardingSink(delegate);
    }
}
