/*
 * Immutable pair of flags, set once by the constructor, saying whether an install counts as
 * organic and whether its channel is safe.
 */
package os.sdk.usersource.usersourcesdk.params;

public class AppsFlayerQueryParam {
    private final boolean organic;
    private final boolean safeChannel;

    public AppsFlayerQueryParam(boolean organic, boolean safeChannel) {
        this.organic = organic;
        this.safeChannel = safeChannel;
    }

    public boolean isOrganic() {
        return organic;
    }

    public boolean isSafeChannel() {
        return safeChannel;
    }
}
