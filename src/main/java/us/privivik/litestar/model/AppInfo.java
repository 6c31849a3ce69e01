package us.privivik.litestar.model;

import com.google.a.a.c_2;

/**
 * One entry of the shell list; the "package" key fills packageName.
 */
public class AppInfo {
    @c_2(a = "name")
    public String name;
    @c_2(a = "package")
    public String packageName;
    @c_2(a = "icon")
    public String icon;
}
