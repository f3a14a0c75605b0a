/*
 * Holds the names of the main and daemon processes with their service and receiver names, plus
 * timing values and an enabled flag that DaemonClient checks before acting. Instances start
 * disabled, so setEnabled(true) is needed before DaemonClient will start any service.
 */
package os.sdk.keepactive.daemon;

import java.util.ArrayList;
import java.util.List;

public class DaemonConfiguration {


    public final ProcessInfo mainProcess;
    public final ProcessInfo daemonProcess;
    public final DaemonListener listener;

    private int minInterval = 60;
    private int interval = 120;
    private int retryCount = 10;
    private int wakeDelay = 60;
    private List<String> whiteList;
    private boolean enabled = false;

    public DaemonConfiguration(ProcessInfo mainProcess, ProcessInfo daemonProcess) {
        this.mainProcess = mainProcess;
        this.daemonProcess = daemonProcess;
        // This constructor leaves the listener null, and since the field is final it stays null.
        this.listener = null;
    }


    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        // Values of zero or below clamp to 1; for example setInterval(-5) stores 1, while
        // setInterval(30) stores 30.
        this.interval = interval>0?interval:1;
    }
    /**
     * Skips null names and creates the list on first use; duplicate names are kept.
     */
    public void addWhiteList(String process) {
        if(process == null){
            return;
        }
        if (this.whiteList == null) {
            this.whiteList = new ArrayList<>();
        }
        this.whiteList.add(process);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface DaemonListener {

    }


    public static class ProcessInfo {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public ProcessInfo(String mProcessName, String mServiceName, String mReceiverName) {
            this.processName = mProcessName;
            this.serviceName = mServiceName;
            this.receiverName = mReceiverName;
        }

        @Override
        public String toString() {
            return String.format("[DaemonConfiguration] mProcessName:%s, mServiceName:%s, mReceiverName:%s", processName, serviceName, receiverName);
        }
    }
}
