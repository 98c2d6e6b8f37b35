/*
 * NullPointerException subtype that can be created with or without a message and adds no other
 * behavior.
 */
package unnamed;

public class NullCheckException extends NullPointerException {
    public NullCheckException() {
    }

    public NullCheckException(String message) {
        super(message);
    }
}
