/*
 * Display model for one grid tile: name, package name and a Bitmap icon that both the constructor
 * and setIcon scale to 512 by 512 pixels.
 */
package us.privivik.litestar.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class AppItem {
    private String packageName, name;
    private Bitmap icon;

    public AppItem() {}

    public AppItem(final String name, final String packageName, final String iconString) {
        this.name = name;
        this.packageName = packageName;
        byte[] decodedString = Base64.decode(iconString, Base64.DEFAULT);
        // If the decoded bytes are not an image, decodeByteArray returns null, and the scaling
        // call below then throws.
        Bitmap rawIcon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // The filter flag is false, so scaling samples without smoothing, for example a 64 by 64
        // icon is blown up to 512 by 512 and the aspect ratio is not kept.
        this.icon = Bitmap.createScaledBitmap(rawIcon, 512, 512, false);
    }

    public String getName() {
        return name;
    }

    public void setIcon(final Bitmap icon) {
        this.icon = Bitmap.createScaledBitmap(icon, 512, 512, false);
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
