/*
 * Prints each grid entry ShellActivity loaded as a tab-separated name and package, reading the
 * activity's private list once startShell returns.
 */
package us.privivik.litestar;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import us.privivik.litestar.model.AppItem;

/**
 * The start, as Android would do it: the server stand-in serves stubs/' catalog (ShellTestBase),
 * ShellActivity starts, and once its grid is filled each entry is printed with its package.
 * Not a test: run it with mvn -q test -Dtest=ShellLaunch.
 */
public class ShellLaunch extends ShellTestBase {

    @Test
    public void launch() throws Exception {
        try (ActivityController<ShellActivity> shell = startShell()) {
            // serverItems is private in ShellActivity, so reflection reads it, and renaming that
            // field makes this run fail with NoSuchFieldException.
            Field entries = ShellActivity.class.getDeclaredField("serverItems");
            entries.setAccessible(true);
            for (AppItem item : (List<AppItem>) entries.get(shell.get())) {
                System.out.println(item.getName() + "\t" + item.getPackageName());
            }
        }
    }
}
