// Stand-in for Dropbox's ListFolderResult: one page of a folder listing.
package com.dropbox.core.v2.files;

import java.util.Collections;
import java.util.List;

public class ListFolderResult {
    private final List<Metadata> entries;
    private final String cursor;
    private final boolean hasMore;

    public ListFolderResult(List<Metadata> entries, String cursor, boolean hasMore) {
        this.entries = Collections.unmodifiableList(entries);
        this.cursor = cursor;
        this.hasMore = hasMore;
    }

    public List<Metadata> getEntries() {
        return entries;
    }

    /** Passed to listFolderContinue for the next page. */
    public String getCursor() {
        return cursor;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
