package music.classic.arabic;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Network checks that need no context: they look at the device's network interfaces.
 */
final class NetworkUtils {

    // Some interface other than loopback is up
    static boolean isConnected() {
        return hasInterfaceUp(false);
    }

    static boolean isAvailable() {
        return isConnected();
    }

    // Queued downloads are fetched ahead only over Wi-Fi or a wired network (wlan*, eth*)
    static boolean isPrefetchEnabled() {
        return hasInterfaceUp(true);
    }

    private static boolean hasInterfaceUp(boolean unmeteredOnly) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces; that counts as no
            // network.
            for (NetworkInterface each : all != null ? Collections.list(all)
                    : Collections.<NetworkInterface>emptyList()) {
                // Only the interface is checked, not whether it reaches the internet. Names are
                // matched by prefix, so "eth0" and "wlan0" both count as unmetered.
                if (each.isUp() && !each.isLoopback() && (!unmeteredOnly
                        || each.getName().startsWith("wlan") || each.getName().startsWith("eth"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // No interfaces to list
        }
        return false;
    }
}
