/*
 * Gson target for the app list reply, where the JSON array "dataList" fills apps.
 */
package us.privivik.litestar.model;

import java.util.ArrayList;

public class AppListResponse {
    @com.google.gson.annotations.SerializedName("dataList")
    public ArrayList<AppInfo> apps;
}
