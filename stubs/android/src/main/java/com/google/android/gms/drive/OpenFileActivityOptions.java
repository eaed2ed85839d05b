// Stand-in for Google Drive's OpenFileActivityOptions: the open-file picker's MIME types and title.
package com.google.android.gms.drive;

import java.util.List;

public final class OpenFileActivityOptions {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    final List<String> mimeTypes;
    final String title;

    private OpenFileActivityOptions(List<String> mimeTypes, String title) {
        this.mimeTypes = mimeTypes;
        this.title = title;
    }

    /**
     * Lacks Drive's setSelectionFilter and setActivityStartFolder; only MIME types and title are
     * kept.
     */
    public static class Builder {
        private List<String> mimeTypes;
        private String title;

        public Builder setMimeType(List<String> mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder setActivityTitle(String title) {
            this.title = title;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(mimeTypes, title);
        }
    }
}
