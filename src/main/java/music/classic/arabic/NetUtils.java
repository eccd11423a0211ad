/*
 * URL and network helpers. Remote URLs are recognised by scheme prefix, relative URLs are resolved
 * against a base, and reachability is probed with an HTTP HEAD request. Connectivity is read from
 * ConnectivityManager's active network.
 */
package music.classic.arabic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetUtils {

    /**
     * null gives an empty string, remote URLs come back unchanged, and anything else is resolved
     * against baseUrl.
     */
    public static String resolveUrl(String url, String baseUrl) {
        return url == null ? "" :
                isRemoteUrl(url) ? url :
                            // Try to convert relative to absolute path
                        convertRelativeUrlToAbsolute(url, baseUrl);
    }

    // True only when connected over a network other than non-roaming Wi-Fi or Ethernet
    public static boolean isNetworkUsable(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        if (networkInfo != null
                && !networkInfo.isRoaming()
                && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                    || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            return false;
        }
        final NetworkInfo activeNetworkInfo = getActiveNetworkInfo2(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * True only when a HEAD request answers 200; any other code, an empty or null url, or any
     * exception gives false.
     */
    public static boolean isUrlReachable(String url) {
        boolean reachable = false;
        if (url != null && url.length() > 0) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL()
                                                                        .openConnection();

                try {
                    connection.setRequestMethod("HEAD");
                    reachable = (200 == connection.getResponseCode());
                } finally {
                    // Disconnects in finally, so the connection is closed even when reading the
                    // response code throws.
                    connection.disconnect();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reachable;
    }

    /**
     * Length checks guard each substring: "http" alone fails, while "HTTP:x" passes because case
     * is ignored.
     */
    static boolean isRemoteUrl(String url) {
        return url != null
                && (url.length() > 4 && "http:".equalsIgnoreCase(url.substring(0, 5))
                    || url.length() > 5 && "https:".equalsIgnoreCase(url.substring(0, 6))
                    || url.length() > 4 && "rtsp:".equalsIgnoreCase(url.substring(0, 5)));
    }

    /**
     * Resolves url against baseUrl with URI.resolve; a syntax error or a result URLUtil rejects
     * gives an empty string.
     */
    private static String convertRelativeUrlToAbsolute(String url, String baseUrl) {
        String newUrl = "";
        try {
            URI uri = new URI(baseUrl).resolve(new URI(url));
            if (uri != null) {
                newUrl = uri.toString();
                if (!URLUtil.isValidUrl(newUrl))
                    newUrl = "";
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            newUrl = "";
        }
        return newUrl;
    }

}
