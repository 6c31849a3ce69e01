/*
 * Stand-in for AppCompat's AppCompatActivity: AppCompat is served only as an AAR whose resources a
 * Maven build can't use, and the shell uses only Activity members. It adds nothing to Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, no AppCompat theme is required.
 */
public class AppCompatActivity extends Activity {
}
