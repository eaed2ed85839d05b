// Stand-in for Dropbox's DbxUserFilesRequests (files() routes): list, page and download the stand-in server's cloud folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.CloudPickerActivity;

public class DbxUserFilesRequests {
    /**
     * This stub uses a fixed page length, whereas the Dropbox server chooses how many entries each
     * page holds.
     */
    static final int PAGE_SIZE = 25;
    private final String[] headers;

    public DbxUserFilesRequests(DbxRequestConfig config, String accessToken) {
        headers = new String[]{"Authorization", "Bearer " + accessToken, "User-Agent", config.getClientIdentifier(),
                "Dropbox-API-User-Locale", String.valueOf(config.getUserLocale())};
    }

    /** The first page of a folder ("" = root; a trailing '/' is ignored). */
    public ListFolderResult listFolder(String path) throws ListFolderErrorException, DbxException {
        String folder = normalize(path);
        try {
            // The folder is listed through CloudPickerActivity.list with these headers instead of
            // through the Dropbox API.
            return page(folder, CloudPickerActivity.list(folder, headers), 0);
        } catch (FileNotFoundException e) {
            throw new ListFolderErrorException("Exception in 2/files/list_folder: {\".tag\":\"path\",\"path\":\"not_found\"} " + folder);
        } catch (IOException e) {
            throw new DbxException("list_folder " + folder + ": " + e, e);
        }
    }

    /** The page after the one whose cursor is given. */
    public ListFolderResult listFolderContinue(String cursor) throws ListFolderContinueErrorException, DbxException {
        String folder;
        int offset;
        try {
            // Dropbox cursors are opaque, but this stub's cursor is the URL-safe Base64 of
            // "offset:folder", such as "25:/docs" for the second page; any cursor that fails to
            // decode or parse gives the reset error.
            String decoded = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8);
            offset = Integer.parseInt(decoded.substring(0, decoded.indexOf(':')));
            folder = decoded.substring(decoded.indexOf(':') + 1);
        } catch (RuntimeException e) {
            throw new ListFolderContinueErrorException("Exception in 2/files/list_folder/continue: {\".tag\":\"reset\"}");
        }
        try {
            return page(folder, CloudPickerActivity.list(folder, headers), offset);
        } catch (FileNotFoundException e) {
            throw new ListFolderContinueErrorException("Exception in 2/files/list_folder/continue: {\".tag\":\"path\",\"path\":\"not_found\"} " + folder);
        } catch (IOException e) {
            throw new DbxException("list_folder/continue " + folder + ": " + e, e);
        }
    }

    /** Opens a file's bytes; the result is its metadata, read from its folder's listing. */
    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        String file = normalize(path);
        String parent = file.substring(0, Math.max(0, file.lastIndexOf('/')));
        try {
            FileMetadata found = null;
            for (Metadata m : page(parent, CloudPickerActivity.list(parent, headers), 0, Integer.MAX_VALUE).getEntries()) {
                if (m instanceof FileMetadata && m.getPathLower().equalsIgnoreCase(file)) found = (FileMetadata) m;
            }
            if (found == null) throw new FileNotFoundException(file);
            HttpURLConnection c = CloudPickerActivity.open("file", file, headers);
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                c.disconnect();
                throw code == HttpURLConnection.HTTP_NOT_FOUND ? new FileNotFoundException(file) : new IOException("HTTP " + code);
            }
            return new DbxDownloader<>(found, c.getInputStream());
        } catch (FileNotFoundException e) {
            throw new DbxException("Exception in 2/files/download: {\".tag\":\"path\",\"path\":\"not_found\"} " + file, e);
        } catch (IOException e) {
            throw new DbxException("download " + file + ": " + e, e);
        }
    }

    /**
     * The path is ignored and the builder has no methods, unlike Dropbox's builder, which can
     * fetch the thumbnail.
     */
    public GetThumbnailBuilder getThumbnailBuilder(String path) {
        return new GetThumbnailBuilder();
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static ListFolderResult page(String folder, JSONArray entries, int offset) {
        return page(folder, entries, offset, PAGE_SIZE);
    }

    private static ListFolderResult page(String folder, JSONArray entries, int offset, int size) {
        List<Metadata> list = new ArrayList<>();
        int end = (int) Math.min(entries.length(), (long) offset + size);
        for (int i = Math.max(0, offset); i < end; i++) list.add(toMetadata(entries.optJSONObject(i)));
        String cursor = Base64.getUrlEncoder().encodeToString((end + ":" + folder).getBytes(StandardCharsets.UTF_8));
        return new ListFolderResult(list, cursor, end < entries.length());
    }

    private static Metadata toMetadata(JSONObject e) {
        String name = e.optString("name");
        String lower = e.optString("path");
        String display = lower.substring(0, Math.max(0, lower.lastIndexOf('/'))) + "/" + name;
        // The id and rev are hashes of the listing's fields here, not values that the Dropbox
        // server assigns.
        String id = "id:" + Integer.toHexString(lower.hashCode());
        if (e.optBoolean("folder")) return new FolderMetadata(name, id, lower, display);
        long size = e.optLong("size");
        String modified = e.optString("modified");
        String rev = Long.toHexString(0x100000000L | ((modified + size).hashCode() & 0xffffffffL));
        return new FileMetadata(name, id, modified, rev, size, lower, display);
    }
}
