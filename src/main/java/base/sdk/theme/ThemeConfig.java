package base.sdk.theme;

/**
 * The SDK pages' theme colour (a colour resource id; 0 = none set).
 */
public class ThemeConfig {
    private static final ThemeConfig instance = new ThemeConfig();
    private int themeColor;

    public static ThemeConfig getInstance() {
        return instance;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
