// Stand-in for Paper (io.paperdb:paperdb): a key-value book kept on disk in the app's files dir.
package io.paperdb;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Paper {
    private static Book book;

    private Paper() {
    }

    /** Opens the default book, the file io.paperdb/book.json under the app's files dir. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // All keys share one JSON file, unlike Paper, which writes each key to its own file in the
        // io.paperdb folder.
        File file = new File(new File((app != null ? app : context).getFilesDir(), "io.paperdb"), "book.json");
        if (book == null || !book.file.equals(file)) book = new Book(file);
    }

    public static synchronized Book book() {
        // Throws IllegalStateException where Paper throws PaperDbException.
        if (book == null) throw new IllegalStateException("Paper.init is not called");
        return book;
    }

    /**
     * Values keep their type: String, Integer, Long, Double, Float, Boolean. The file holds a JSON
     * object mapping each key to [type letter, value].
     */
    public static final class Book {
        private final File file;

        Book(File file) {
            this.file = file;
        }

        /** The stored value, or defaultValue when the key has none. */
        @SuppressWarnings("unchecked")
        public synchronized <T> T read(String key, T defaultValue) {
            org.json.JSONArray entry = load().optJSONArray(key);
            if (entry == null) return defaultValue;
            String value = entry.optString(1);
            switch (entry.optString(0)) {
                case "S": return (T) value;
                case "I": return (T) Integer.valueOf(value);
                case "L": return (T) Long.valueOf(value);
                case "D": return (T) Double.valueOf(value);
                case "F": return (T) Float.valueOf(value);
                case "B": return (T) Boolean.valueOf(value);
                default: return defaultValue;
            }
        }

        public synchronized <T> Book write(String key, T value) {
            if (value == null) throw new IllegalArgumentException("Paper: null value for " + key);
            // Only String, Integer, Long, Double, Float and Boolean are accepted, unlike Paper,
            // which stores any object Kryo can serialize.
            String type = value instanceof String ? "S" : value instanceof Integer ? "I" : value instanceof Long ? "L"
                    : value instanceof Double ? "D" : value instanceof Float ? "F" : value instanceof Boolean ? "B" : null;
            if (type == null) throw new IllegalArgumentException("Paper: cannot store " + value.getClass());
            try {
                JSONObject all = load();
                all.put(key, new org.json.JSONArray().put(type).put(String.valueOf(value)));
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
                File tmp = new File(file.getPath() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(all.toString().getBytes(StandardCharsets.UTF_8));
                    out.getFD().sync();
                }
                if (!tmp.renameTo(file)) throw new IOException("cannot replace " + file);
            } catch (Exception e) {
                // Failures become RuntimeException, unlike Paper's PaperDbException.
                throw new RuntimeException("Paper: cannot write " + key, e);
            }
            return this;
        }

        private JSONObject load() {
            if (!file.isFile()) return new JSONObject();
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0; ) n += r;
                return new JSONObject(new String(bytes, 0, n, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }
}
