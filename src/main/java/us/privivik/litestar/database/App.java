/*
 * Plain entity for one row of the APPS table, holding a Long id and four strings for app id, name,
 * package name and icon. The no-arg constructor leaves every field null, while the full
 * constructor sets all five at once.
 */
package us.privivik.litestar.database;

/** Entity mapped to table APPS. */
public class App {

    /**
     * Boxed Long, so it can be null, as it is after the no-arg constructor.
     */
    private Long id;
    private String appId;
    private String name;
    private String packageName;
    private String icon;

    public App() {
    }

    public App(Long id, String appId, String name, String packageName, String icon) {
        this.id = id;
        this.appId = appId;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPackageName(final String packageName) {

        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
