package org.jak_linux.dns66.vpn;

import android.content.Intent;
import android.net.VpnService;

/**
 * Stand-in for the DNS66 ad-blocking VPN service (a device-level service, not rebuilt here): it keeps
 * vpnStatus from its START and STOP commands and filters nothing.
 */
public class AdVpnService extends VpnService {
    public static final int VPN_STATUS_STOPPED = 0;
    public static final int VPN_STATUS_RUNNING = 1;
    public static int vpnStatus = VPN_STATUS_STOPPED;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = intent == null ? Command.START.ordinal() : intent.getIntExtra("COMMAND", Command.START.ordinal());
        if (command == Command.STOP.ordinal()) {
            vpnStatus = VPN_STATUS_STOPPED;
            stopSelf();
            return START_NOT_STICKY;
        }
        vpnStatus = VPN_STATUS_RUNNING;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        vpnStatus = VPN_STATUS_STOPPED;
        super.onDestroy();
    }
}
