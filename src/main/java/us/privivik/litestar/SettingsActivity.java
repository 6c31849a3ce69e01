/*
 * A preference screen built from R.xml.settings, with no logic beyond loading that resource in
 * onCreate.
 */
package us.privivik.litestar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the client id and secret that the login reads through PreferenceStore.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
