package app.stickers;

/**
 * One entry of the more-apps list: its name, its store package and the icon that Glide loads.
 */
public final class AppInfo {
    public final String name;
    public final String packageName;
    public final Integer icon;

    public AppInfo(String name, String packageName, Integer icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }
}
