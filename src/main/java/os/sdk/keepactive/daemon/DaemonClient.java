/*
 * Keeps one process-wide client that decides, from the application's DaemonConfiguration, whether
 * to start the daemon process's service. onAttachBaseContext must run first, since it stores the
 * configuration that onServiceStartCommand and getServiceName read; until then they do nothing or
 * return null. Both start paths compare the configured main process name with getProcessName,
 * which reads and caches the current process name from /proc.
 */
package os.sdk.keepactive.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DaemonClient {

    private static DaemonClient instance;
    private DaemonConfiguration configuration;
    private String processName;
    /**
     * Stays null until the first start command that passes the checks; from then on the recorded
     * value is kept and later intents are ignored.
     */
    private Boolean startedFromSdk;
    private BufferedReader reader;

    private DaemonClient() {
    }


    public static DaemonClient getInstance() {
        if (instance == null) {
            instance = new DaemonClient();
        }
        return instance;
    }

    /**
     * Takes the application's configuration. In the main process, when it is enabled and
     * permitted, starts the daemon process's service.
     */
    public void onAttachBaseContext(Context context, DaemonConfiguration configuration) {
        this.configuration = configuration;
        if (configuration.isEnabled() && isPermitted(context) && configuration.mainProcess.processName.equals(getProcessName())) {
            context.startService(DaemonIntent.create(context, configuration.daemonProcess.serviceName));
        }
    }

    public void onServiceStartCommand(Object serviceInstance, Intent intent) {
        if(startedFromSdk == null && intent != null && configuration != null){
            if (configuration.isEnabled() && configuration.mainProcess.processName.equals(getProcessName())) {
                startedFromSdk = DaemonIntent.isFromDaemon(intent);
                KeepAliveLogger.log("Daemon", startedFromSdk ? "[DaemonClient::onServiceStartCommand] --->service start from DaemonSdk" : "[DaemonClient::onServiceStartCommand] --->service start from outside of DaemonSdk");
            }
        }
    }

    public boolean isPermitted(Context context) {
        SharedPreferences sharedPreferences = SpHelper.getPreferences(context,"sp_daemon", Context.MODE_PRIVATE);
        // A missing key reads as true, so the daemon is permitted unless the flag has been stored
        // as false.
        return sharedPreferences.getBoolean("permittdaemon", true);
    }

    public String getServiceName() {
        if (configuration!=null && configuration.mainProcess!=null){
            return configuration.mainProcess.serviceName;
        }
        return null;
    }



    /**
     * Caches the name after a successful read; on a read error the field stays empty, so the next
     * call reads the file again.
     */
    public String getProcessName() {
        if(TextUtils.isEmpty(this.processName)){
            try {
                int currentPid = Process.myPid();
                // cmdline holds the process name followed by its NUL-separated arguments.
                File file = new File("/proc/" + currentPid + "/" + "cmdline");
                reader = new BufferedReader(new FileReader(file));
                processName = reader.readLine();
                reader.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(processName !=null){
                // trim drops every character at or below a space, which includes the NUL bytes
                // cmdline ends with.
                processName =processName.trim();
            }
        }
        return this.processName;
    }

}
