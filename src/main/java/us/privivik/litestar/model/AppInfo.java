/*
 * Gson target for one app entry, where the JSON key "package" fills packageName.
 */
package us.privivik.litestar.model;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("package")
    public String packageName;
    @SerializedName("icon")
    public String icon;
}
