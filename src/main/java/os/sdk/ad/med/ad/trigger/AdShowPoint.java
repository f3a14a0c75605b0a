/*
 * Enumerates three points in the app where an ad may be shown, each with a fixed integer code.
 */
package os.sdk.ad.med.ad.trigger;

public enum AdShowPoint {
    SplashEnd(0),
    Resume(1),
    NextLevel(2)
    ;
    private int value;
    private AdShowPoint(int value) {
        this.value =value;
    }

    public int getValue() {
        return value;
    }
}
