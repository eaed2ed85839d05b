/*
 * ListView adapter over one Dropbox ListFolderResult that shows one row per entry, with the
 * entry's name, an icon chosen by its kind, and a download button for document files. Count, item
 * and row all index the same entry list directly.
 */
package torrevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.calridor.R;
import com.squareup.picasso.Picasso;

public class FilesFoldersAdapter extends BaseAdapter {

    Context mContext;
    ListFolderResult listing;
    DbxClientV2 mDbxClient;
    Picasso mPicasso;


    public FilesFoldersAdapter(Context context,ListFolderResult result,DbxClientV2 client) {
                mContext = context;
        listing = result;
        mDbxClient = client;
    }



    @Override
    public int getCount() {
        // One row per entry in the listing.
        return listing.getEntries().size();
    }

    @Override
    public Object getItem(int position) {
        return listing.getEntries().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call and convertView is ignored, so no view state
        // carries over between rows.
        View v = LayoutInflater.from( mContext).inflate(
                R.layout.filesfolderlistitem, null
        );
        TextView fileName = v.findViewById(
                R.id.filename
        );

        ImageView thumbnail =
                v.findViewById(R.id.thumbnail);

        final ImageView downloadBTN = v.findViewById(R.id.download);

        fileName.setText(listing.getEntries().get(position).getName());
        Metadata item = listing.getEntries().get(position);
        if (listing.getEntries().get(position) instanceof FileMetadata) {
            // Uses the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // name is used, e.g. "photo.jpg" gives "jpg" and an "image/" MIME type.
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(item.getName().substring(item.getName().lastIndexOf(".") + 1));
            // Set the thumbnail.
            if (mimeType != null && mimeType.startsWith("image/")) {
                // Images get a fixed photo icon rather than their own picture.
                Picasso.with(mContext).load(R.drawable.ic_photo_grey_600_36dp)
                        .noFade()
                        .into(thumbnail);
            } else {
                    Picasso.with(mContext).load(R.drawable.file_icon).noFade()
                            .into(thumbnail);

            }
        }

        // Matches on a file's extension, so ".docx" is already covered by ".doc"; folders match
        // nothing.
        String extension = item instanceof FileMetadata ? UploadTask.getExtension(item.getName()) : "";
        if( extension.contains(".txt") || extension.contains(".pdf") || extension.contains(".doc") || extension.contains(".docx"))
        {
           downloadBTN.setVisibility(View.VISIBLE);
        }

        // Folders get the folder icon; entries that are neither file nor folder keep the layout's
        // thumbnail.
        if (listing.getEntries().get(position) instanceof FolderMetadata) {
            Picasso.with( mContext).load(R.drawable.little_folder).noFade()
                    .into(thumbnail);
        }
        return v;
    }
}
