/*
 * Stand-in for the maker's streaming player, which may not be used here: a plain Activity that
 * streams nothing. The app's PlayerActivity extends it and sends its session reports as on a device.
 */
package com.privivik.valib;

import android.app.Activity;

public class PlayerActivity extends Activity {
}
