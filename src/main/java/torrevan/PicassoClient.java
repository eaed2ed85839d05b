/*
 * Holds one shared Picasso instance, built by init with an OkHttp downloader and a
 * FileThumbnailRequestHandler that wraps the Dropbox client. getPicasso returns null until init
 * has run, and each init replaces the instance.
 */
package torrevan;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoClient {
    private static Picasso sPicasso;
    public static void init(Context context,
                            DbxClientV2 dbxClient) {
        Picasso.Builder builder =
                new Picasso.Builder(context);
        builder.downloader(new OkHttpDownloader(context));
        builder.addRequestHandler(
                new FileThumbnailRequestHandler(dbxClient));
        sPicasso = builder.build();
    }
    public static Picasso getPicasso() {
        return sPicasso;
    }
}
