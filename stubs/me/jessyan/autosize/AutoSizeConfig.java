// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig): the adaptation settings.
package me.jessyan.autosize;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean excludeFontScale;
    private boolean customFragment;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** true: text is scaled like everything else, ignoring the user's font size setting. */
    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** true: fragments may name their own design size (CustomAdapt). */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        // Only stored here; the library uses it to adapt CustomAdapt fragments.
        this.customFragment = customFragment;
        return this;
    }
}
