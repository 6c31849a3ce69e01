/*
 * Home screen that shows the streamable apps in a grid and starts a stream when one is picked. The
 * app list lives in a local database and is fetched from the server again only when a new day has
 * begun since the last sync. Requests go out through RequestSender, and the answers come back on
 * the EventBus to the onEvent methods. When an app is picked, ConnectTask checks credentials in
 * native code off the main thread and, on success, launches PlayerActivity with the host and
 * session the native side returns. Start and stop of this screen are also reported as sessions.
 */
package us.privivik.litestar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;

import us.privivik.litestar.adapter.AppGridAdapter;
import us.privivik.litestar.network.AppSettings;
import us.privivik.litestar.network.PreferenceStore;
import us.privivik.litestar.network.RequestSender;
import us.privivik.litestar.database.App;
import us.privivik.litestar.database.DatabaseManager;
import us.privivik.litestar.event.ErrorEvent;
import us.privivik.litestar.event.IpInfoEvent;
import us.privivik.litestar.event.ServerListEvent;
import us.privivik.litestar.model.AppInfo;
import us.privivik.litestar.model.AppItem;
import us.privivik.litestar.util.AppUtils;
import us.privivik.litestar.util.ErrorDialogHelper;

public class ShellActivity extends AppCompatActivity {

    static {
        // The static block runs when the class is first initialised, so both native methods are
        // bound before any instance can call them.
        System.loadLibrary("activity_login");
    }

    private EventBus eventBus;
    private ProgressDialog loadingDialog;
    private ArrayList<AppItem> serverItems;
    private AppGridAdapter serverAdapter;
    private GridView serverGrid;
    private Context context;
    private View rootView;
    /**
     * Set in onStart and reused as the start time in the onStop report, so both reports describe
     * the same visit.
     */
    private long sessionStartTime;

    GridView mainGrid;
    RelativeLayout graphicsQualityLayout;
    private final String helpTitle = "LiteStar Help";
    private final String settingsTitle = "Settings";
    /**
     * True while the graphics-quality panel replaces the grid; onBackPressed uses it to close the
     * panel instead of leaving.
     */
    private boolean settingsOpen = false;
    private Switch lowSwitch;
    private Switch mediumSwitch;
    private Switch highSwitch;

    /**
     * ConnectTask treats -1 and -2 as failures and 2 as success that also sets the mobile flag.
     * Any other value is plain success.
     */
    private native int checkCredential(String client, String secret, String devid);

    /**
     * Called only after a successful credential check. Element 0 is sent as the hostname and
     * element 1 as the session id.
     */
    private native String[] getSessionDetails();

    /**
     * onPreExecute swaps the grid for a progress bar, doInBackground runs the native checks, and
     * onPostExecute either shows an error or starts the player. In every outcome it brings the
     * grid back.
     */
    class ConnectTask extends AsyncTask<String, Integer,Integer> {
        private GridView gridView;
        private RelativeLayout progressLayout;
        private RoundCornerProgressBar progressBar;
        private String[] sessionDetails;
        private String packageName;
        private int quality;

        /**
         * Looks up views through the enclosing activity, so a task can only be built after
         * onCreate has set the content view.
         */
        public ConnectTask(){
            gridView = (GridView)findViewById(R.id.gridView);
            progressLayout = (RelativeLayout)findViewById(R.id.shell_progress_layout);
            progressBar= (RoundCornerProgressBar)findViewById(R.id.shell_progress_bar);
        }

        /**
         * Returns the task so the call can be chained straight into execute, as connectToServer
         * does.
         */
        public ConnectTask setQuality(int quality){
            this.quality = quality;
            return this;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Reset first, so on a failed check both stay null; onPostExecute reads them only on
            // the success branch.
            sessionDetails = null;
            packageName = null;
            String client= PreferenceStore.getClientId(context);
            String secret=PreferenceStore.getClientSecret(context);
            int ret = checkCredential(client, secret, AppUtils.getDeviceId(context));
            if (ret!=-1 && ret!=-2) {
                sessionDetails=getSessionDetails();
                // The first execute argument is the package name passed in by connectToServer.
                packageName = strings[0];
                AppLog.logInfo(sessionDetails[0] + " " + sessionDetails[1]);
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer ret) {

            // Jumping to the maximum also ends the ticking runnable from onPreExecute, which stops
            // once progress equals the maximum.
            progressBar.setProgress(progressBar.getMax());

            // -1 also clears the mobile flag, while -2 only shows the network error and leaves the
            // flag as it was.
            if (ret==-1) {
                AppSettings.setFlag("mobile",false);
                new ErrorDialogHelper().showMessage(context, rootView, getString(R.string.msg_service_call_error));
            }else if (ret==-2){
                new ErrorDialogHelper().showMessage(context, rootView, getString(R.string.msg_login_net_error));
            }else {
                // Success codes other than 2 leave the mobile flag unchanged.
                if (ret==2){
                    AppSettings.setFlag("mobile",true);
                }
                Intent intent = new Intent(context, PlayerActivity.class);
                // These extras configure the library player; "session" and "package" are read back
                // by PlayerActivity for its reports.
                intent.putExtra("profile", "sometitle");
                intent.putExtra("builtinAudio", false);
                intent.putExtra("builtinVideo", true);
                intent.putExtra("portraitMode", true);
                intent.putExtra("controller", true);
                intent.putExtra("dropLateVFrame", -1);
                intent.putExtra("watchdogTimeout", -1);
                intent.putExtra("doAuth", true);
                intent.putExtra("hostname", sessionDetails[0]);
                intent.putExtra("session", sessionDetails[1]);
                intent.putExtra("package", packageName);
                intent.putExtra("quality", quality);
                // Both transport options come from the check boxes wired up in onCreate, read at
                // launch time.
                intent.putExtra("rtpovertcp", PreferenceStore.isRtpOverTcp(ShellActivity.this));
                intent.putExtra("constfps", PreferenceStore.isConstFps(ShellActivity.this));
                // Saved before the player starts, so PlayerActivity's reports can read the current
                // package and the streaming flag.
                PreferenceStore.setCurrentPackage(context, packageName);
                PreferenceStore.setStreaming(context,true);
                startActivity(intent);
            }
            progressLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            gridView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // Advances the bar by 1 every 300 ms by re-posting itself until it reaches the
            // maximum. With a maximum of 100, a slow check would take 30 seconds to fill the bar;
            // onPostExecute fills it at once when the task ends.
            Handler handler = new Handler(context.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    float currentProgress = progressBar.getProgress();
                    if (currentProgress != progressBar.getMax()) {
                        progressBar.setProgress(currentProgress + 1);
                        progressBar.setSecondaryProgress(currentProgress + 1);
                        Handler handler = new Handler(context.getMainLooper());
                        handler.postDelayed(this, 300);
                    }
                }
            }, 300);
        }
    }

    private void applyConstFps(CompoundButton buttonView, boolean isChecked){
        PreferenceStore.setConstFps(this, isChecked);

    }

    private void applyRtpOverTcp(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.setRtpOverTcp(this, isChecked);

    }

    private void connectToServer(String packageName, int quality) {
        // Each tap builds a new task, since an AsyncTask instance can execute only once.
        new ConnectTask().setQuality(quality).execute(packageName);
    }

    private void startAccountFetch() {
        // The dialog can only be closed by the ServerListEvent or ErrorEvent handler.
        loadingDialog.show();
        RequestSender.requestAppList();
    }

    /**
     * Appends every stored app to serverItems, then adds Help at position 0 and Settings at
     * position 1. Apps therefore start at position 2.
     */
    private void loadServerList() {
        // The cast assumes loadAll returns an ArrayList.
        ArrayList<App> apps = (ArrayList<App>) DatabaseManager.getInstance().getDaoSession().getAppDao().loadAll();
        for (int i = 0; i < apps.size(); i++) {
            AppItem appItem = new AppItem(apps.get(i).getName(), apps.get(i).getPackageName(),
                    apps.get(i).getIcon());
            serverItems.add(appItem);
        }
        serverAdapter = new AppGridAdapter(context, serverItems);
        serverGrid.setAdapter(serverAdapter);
        serverGrid.setOnItemClickListener(itemClickListener);
        addHelpItem();
        addSettingsItem();
    }

    private void addHelpItem() {
        AppItem helpItem = new AppItem();
        helpItem.setName(helpTitle);
        // An empty package name; clicks on this item are matched by name, so the package is never
        // used.
        helpItem.setPackageName("");
        helpItem.setIcon(((BitmapDrawable) context.getDrawable(R.drawable.support)).getBitmap());
        // Inserting at the front shifts every app item down one place.
        serverItems.add(0, helpItem);
        serverAdapter.notifyDataSetChanged();
    }

    private void addSettingsItem() {
        AppItem settingsItem = new AppItem();
        settingsItem.setName(settingsTitle);
        settingsItem.setPackageName("");
        settingsItem.setIcon(((BitmapDrawable) context.getDrawable(R.drawable.settings)).getBitmap());
        // Runs after addHelpItem, so index 1 puts Settings right after Help.
        serverItems.add(1, settingsItem);
        serverAdapter.notifyDataSetChanged();
    }

    private void showSettingsPanel(){
        // mainGrid is the same grid view as serverGrid; onBackPressed reverses these two
        // visibility changes.
        mainGrid.setVisibility(View.GONE);
        graphicsQualityLayout.setVisibility(View.VISIBLE);
        settingsOpen = true;
    }

    private void openHelp(){
        AppUtils.openHelp(context);
    }


    /**
     * Tells items apart by display name: an item titled like the help or settings entry takes that
     * branch. Every other item starts a stream using the stored quality.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (serverItems.get(position).getName().equals(helpTitle)) {
                openHelp();
            }else if(serverItems.get(position).getName().equals(settingsTitle)){
                showSettingsPanel();
            }else{
                int quality = PreferenceStore.getQuality(ShellActivity.this);
                connectToServer(serverItems.get(position).getPackageName(), quality);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the settings panel is open, Back restores the grid and consumes the press.
        if (settingsOpen){
            mainGrid.setVisibility(View.VISIBLE);
            graphicsQualityLayout.setVisibility(View.GONE);
            settingsOpen = false;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_layout);

        rootView = findViewById(R.id.shell_layout);
        context = this;

        eventBus = EventBus.getDefault();

        // Registration is what routes the three onEvent methods; onDestroy undoes it.
        eventBus.register(this);

        loadingDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user; only the list's answer or its ErrorEvent dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.msg_loading));

        serverGrid = (GridView) findViewById(R.id.gridView);
        serverItems = new ArrayList<>();

        mainGrid = (GridView)findViewById(R.id.gridView);

        graphicsQualityLayout = (RelativeLayout)findViewById(R.id.layout_graphics_quality);
        lowSwitch = (Switch)findViewById(R.id.lowSwitch);
        mediumSwitch = (Switch)findViewById(R.id.mediumSwitch);
        highSwitch = (Switch)findViewById(R.id.highSwitch);

        // Must run after the three switches are looked up, because it checks them.
        refreshQualitySwitches();


        long lastServerSyncTime = PreferenceStore.getLastSyncTime(ShellActivity.this);

        // Values are whole days. A stored sync day of 100 and a current day of 101 give a
        // difference of 1, which triggers a fetch. A stale list with no network shows the error
        // and loads no list at all.
        if (((AppUtils.getCurrentDay() - lastServerSyncTime) >= 1)) {
            if (AppUtils.isNetworkAvailable(this.getBaseContext())) {
                startAccountFetch();
            } else {
                new ErrorDialogHelper().showMessage(context, rootView, "Oops!, please check your internet connection.");
            }
        } else {
            loadServerList();
        }

        // Cleared before the new lookup, so reports sent before the IpInfoEvent arrives carry an
        // empty IP string.
        PreferenceStore.setIpInfo(context,"");
        RequestSender.requestIpInfo();
        AppSettings.setUserId(PreferenceStore.getClientId(this));


        Button btn_settings = (Button)findViewById(R.id.settingsButton);
        btn_settings.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShellActivity.this, SettingsActivity.class));

            }
        });


        // The check box state is saved at once through applyRtpOverTcp and read by ConnectTask
        // when it builds the player intent; the frame-rate box below works the same way.
        CheckBox tcpCheckbox = (CheckBox)findViewById(R.id.tcpCheckBox);
        tcpCheckbox.setChecked(PreferenceStore.isRtpOverTcp(this));
        tcpCheckbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                applyRtpOverTcp(buttonView, isChecked));


        CheckBox constFPSCheckBox = (CheckBox)findViewById(R.id.constFpsCheckBox);
        constFPSCheckBox.setChecked(PreferenceStore.isConstFps(this));
        constFPSCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
            applyConstFps(buttonView, isChecked));
    }

    /**
     * Clears all three switches, then checks the one for the stored quality. A value outside 0..2
     * leaves every switch off.
     */
    private void refreshQualitySwitches(){
        lowSwitch.setChecked(false);
        mediumSwitch.setChecked(false);
        highSwitch.setChecked(false);

        int q = PreferenceStore.getQuality(this);
        if (q == 0){
            lowSwitch.setChecked(true);
        }else if (q == 1){
            mediumSwitch.setChecked(true);
        }else if(q == 2){
            highSwitch.setChecked(true);
        }
    }

    /**
     * Replaces the whole stored list on a good answer and rebuilds the grid from the database. A
     * null response or a response without an app list shows an error and keeps the old data and
     * sync day.
     */
    public void onEvent(ServerListEvent serverListEvent) {

        loadingDialog.dismiss();
        if (serverListEvent.response != null && serverListEvent.response.apps != null) {
            ArrayList<AppInfo> appList = serverListEvent.response.apps;
            // Existing rows are wiped before the insert, so the table holds exactly the new list.
            DatabaseManager.getInstance().clearData();
            for (int i = 0; i < appList.size(); i++) {
                App app = new App();
                // The app id is the item's position in the server list as text, for example "0"
                // for the first app.
                app.setAppId("" + i);
                app.setName(appList.get(i).name);
                app.setPackageName(appList.get(i).packageName);
                app.setIcon(appList.get(i).icon);
                DatabaseManager.getInstance().getDaoSession().getAppDao().insert(app);
            }
            // Recorded only after every insert, so a failed fetch is retried the next time
            // onCreate runs.
            PreferenceStore.setLastSyncTime(context, AppUtils.getCurrentDay());
            loadServerList();
        } else {
            new ErrorDialogHelper().showMessage(context, rootView, getString(R.string.msg_service_call_error));
        }
    }

    public void onEvent(ErrorEvent errorEvent) {
        loadingDialog.dismiss();
        new ErrorDialogHelper().showMessage(context, rootView, getString(R.string.msg_service_call_error));
    }

    public void onEvent(IpInfoEvent ipInfoEvent) {

        if (ipInfoEvent.json != null) {

            try {
                String ipInfo = "";
                if (ipInfoEvent.json.get("status").toString().compareTo("success") == 0) {
                    ipInfo = ipInfo + ipInfoEvent.json.get("query").toString();
                    ipInfo = ipInfo + ":" + ipInfoEvent.json.get("city").toString();
                    ipInfo = ipInfo + ":" + ipInfoEvent.json.get("region").toString();
                    ipInfo = ipInfo + ":" + ipInfoEvent.json.get("countryCode").toString();
                } else {
                    ipInfo = ipInfo + ipInfoEvent.json.get("status").toString();
                    ipInfo = ipInfo + ":" + ipInfoEvent.json.get("query").toString();
                }
                PreferenceStore.setIpInfo(context,ipInfo);
                AppLog.logDebug(ipInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new ErrorDialogHelper().showMessage(context, rootView, getString(R.string.msg_service_call_error));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        sessionStartTime = AppUtils.getCurrentTime();

        // When more than 5 units of AppUtils time have passed since the last recorded activity,
        // the stored session times are reset before reporting.
        if ((AppUtils.getCurrentTime() - PreferenceStore.getLastActiveTime(this) > 5))
            PreferenceStore.resetSessionTimes(this);

        // Reports this app's own package with "NULL" for the session and the last package, since
        // no stream is involved.
        RequestSender.sendSessionReport(PreferenceStore.getClientId(context),
                LiteStarApp.getAppContext().getPackageName(),
                PreferenceStore.getIpInfo(context), sessionStartTime, sessionStartTime, AppUtils.getNetworkType(context), "0", "0","0", "0", "0", "NULL","NULL");
    }

    @Override
    public void onStop() {
        super.onStop();

        // The same report as onStart, except that the end slot now holds the current time.
        RequestSender.sendSessionReport(PreferenceStore.getClientId
                        (context), LiteStarApp.getAppContext().getPackageName(),
                PreferenceStore.getIpInfo(context), sessionStartTime, AppUtils.getCurrentTime(), AppUtils.getNetworkType(context),
                "0", "0", "0", "0", "0", "NULL", "NULL");

    }

    @Override
    public void onDestroy() {
        // The null check covers an onCreate that ended before eventBus was assigned.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Both the switch and its surrounding row map to the same level: low 0, medium 1, high 2. Any
     * other view id stores -1, and the refresh then turns all switches off.
     */
    public void qualityOnSelect(View v){
        if (v == null){
            return;
        }

        int quality = -1;
        switch (v.getId()) {
            case R.id.lowSwitch:
            case R.id.linear_layout_graphics_quality_low:
                quality = 0;
                break;
            case R.id.mediumSwitch:
            case R.id.linear_layout_graphics_quality_medium:
                quality = 1;
                break;
            case R.id.highSwitch:
            case R.id.linear_layout_graphics_quality_high:
                quality = 2;
                break;
            default:
                break;
        }

        PreferenceStore.setQuality(this,quality);
        refreshQualitySwitches();

    }

}
