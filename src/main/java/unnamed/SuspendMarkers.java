/*
 * Holds one shared SuspendTag, created with the name "kotlin.suspend", as a static constant.
 */
package unnamed;

public final class SuspendMarkers {
    public static final SuspendTag suspendTag = new SuspendTag("kotlin.suspend");
}
