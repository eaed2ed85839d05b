// Stand-in for Dropbox's GetThumbnailBuilder: what files().getThumbnailBuilder returns (the app never starts it).
package com.dropbox.core.v2.files;

public class GetThumbnailBuilder {
    GetThumbnailBuilder() {
    }
}
