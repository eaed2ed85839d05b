// Stand-in for Dropbox's files Metadata: one entry of a folder listing; toString() is the entry as JSON.
package com.dropbox.core.v2.files;

import org.json.JSONException;
import org.json.JSONObject;

public class Metadata {
    protected final String name;
    protected final String pathLower;
    protected final String pathDisplay;

    public Metadata(String name, String pathLower, String pathDisplay) {
        this.name = name;
        this.pathLower = pathLower;
        this.pathDisplay = pathDisplay;
    }

    public String getName() {
        return name;
    }

    public String getPathLower() {
        return pathLower;
    }

    /** The JSON of this entry: .tag (when given), name, the extra key/value pairs, then the paths. */
    String json(String tag, Object... more) {
        try {
            JSONObject o = new JSONObject();
            if (tag != null) o.put(".tag", tag);
            o.put("name", name);
            for (int i = 0; i + 1 < more.length; i += 2) o.put((String) more[i], more[i + 1]);
            return o.put("path_lower", pathLower).put("path_display", pathDisplay).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return json(null);
    }
}
