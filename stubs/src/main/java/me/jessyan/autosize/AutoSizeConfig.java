// Stand-in for AndroidAutoSize (me.jessyan.autosize): holds the configured font scale.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private float privateFontScale;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public float getPrivateFontScale() {
        return privateFontScale;
    }

    /**
     * The value is only stored: AndroidAutoSize scales text density by a positive font scale, but
     * no density conversion runs with these stubs.
     */
    public void setPrivateFontScale(float fontScale) {
        privateFontScale = fontScale;
    }
}
