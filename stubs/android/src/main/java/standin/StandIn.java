// Stand-in setting: the one address that every stand-in in stubs/ talks to (the stand-in server), the reading of its replies, and the ring the gauge stand-ins draw on.
package standin;

import android.graphics.RectF;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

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

    /** The connection's reply body as text; an IOException with the status and body unless the status is 2xx. */
    public static String reply(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = "";
        if (in != null) {
            try (InputStream input = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        if (code / 100 != 2) throw new IOException("HTTP " + code + " " + body);
        return body;
    }

    /** Sets oval to the circle centred in the view's padded area, inset by half a stroke of size / strokeShare; returns size. */
    public static float ring(View view, RectF oval, float strokeShare) {
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float size = Math.min(width, height), r = (size - size / strokeShare) / 2f;
        oval.set(-r, -r, r, r);
        oval.offset(view.getPaddingLeft() + width / 2f, view.getPaddingTop() + height / 2f);
        return size;
    }
}
