package view;

/**
 * The splash that the game shows at start.
 */
public class SplashMgr {
    public static void show() {
        SplashCircleView.show();
    }
}
