/*
 * Singleton marker object with a private constructor; its only behaviour is a fixed toString name.
 */
package unnamed;

public final class NullRequestData {

    @Override
    public String toString() {
        return "coil.request.NullRequestData";
    }

    private NullRequestData() {
    }

    public static final NullRequestData INSTANCE;

    static {
        NullRequestData instance = new NullRequestData();
        INSTANCE = instance;
    }

}
