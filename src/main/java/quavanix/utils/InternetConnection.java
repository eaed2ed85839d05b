package quavanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetConnection {

    /** * CHECK WHETHER INTERNET CONNECTION IS AVAILABLE OR NOT */public static boolean checkConnection(Context context) {
        // Counts a network as available as soon as one is active; it does not check that the
        // internet is reachable.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }
}
