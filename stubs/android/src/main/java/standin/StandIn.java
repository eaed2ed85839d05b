// Stand-in setting: the one address that every stand-in in stubs/ talks to (the stand-in server).
package standin;

public final class StandIn {
    private StandIn() {
    }

    /** System property standin.server, else environment STANDIN_SERVER, else loopback port 8765; ends with '/'. */
    public static String serverUrl() {
        String url = System.getProperty("standin.server");
        if (url == null || url.isEmpty()) url = System.getenv("STANDIN_SERVER");
        if (url == null || url.isEmpty()) url = "http://127.0.0.1:8765/";
        return url.endsWith("/") ? url : url + "/";
    }
}
