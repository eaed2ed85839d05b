/*
 * Adapts a list of DataModel3 entries to an ExpandableListView, where each group row shows one
 * entry's query and its children are that entry's extra links. getGroupView picks one of three
 * looks from the entry's unique and plag strings. getChildrenCount and getChildView agree to show
 * urlarray from index 1 on, because index 0 already sits in the group row. Tapping a link opens it
 * through an ACTION_VIEW intent, and a toast appears if that fails. The context passed in also
 * serves as the owning DetailActivity3.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter3 extends BaseExpandableListAdapter {
    private Context _context;
    /**
     * Group entries; their order defines group positions and ids.
     */
    private List<DataModel3> _listDataHeader;
    /**
     * Child lists keyed by group entry; only getChild reads it, while child rows are built from
     * each entry's urlarray.
     */
    private HashMap<DataModel3, List<String>> _listDataChild;
    DetailActivity3 detailActivity;

    Bitmap favicon;

    public ExpandableListAdapter3(Context context, List<DataModel3> listDataHeader,
                                  HashMap<DataModel3, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        // Throws ClassCastException unless the context is a DetailActivity3, so the adapter can
        // only be built from that activity.
        detailActivity = (DetailActivity3) context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: first the entry at groupPosition, then the item at childPosition in
        // that entry's list from _listDataChild.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The first url is shown in the group row, children list the remaining ones
        if (_listDataHeader.get(groupPosition).unique.contentEquals( "false") &&
            _listDataHeader.get(groupPosition).urlarray.size()>1) {

            // The shift by one skips the url already shown in the group row. With urlarray [a, b,
            // c], child 0 shows b and child 1 shows c.
            final String url = _listDataHeader.get(groupPosition).urlarray.get(childPosition+1);

            // Rows are recycled, so a passed-in view is reused and only its text and click
            // listener are replaced.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.plagiarised_sites_item, null);
            }

            TextView linkText = convertView.findViewById(R.id.linkText);
            linkText.setText(url);

            linkText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The url is read again from the list at click time rather than captured.
                        // Any exception, such as no app being able to handle the link, ends in the
                        // toast.
                        intent.setData(Uri.parse(_listDataHeader.get(groupPosition).urlarray.get(childPosition + 1)));
                        _context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(_context, "Link cannot be open", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null urlarray means no children; it is checked before the size test below, which would
        // otherwise throw a NullPointerException.
        if (_listDataHeader.get(groupPosition).urlarray==null){
            return 0;
        } else {
            // One url fills the group row alone, so n urls of a "false" unique entry give n - 1
            // children, as getChildView shows them; other groups have no children.
            return (_listDataHeader.get(groupPosition).unique.contentEquals("false") && _listDataHeader.get(groupPosition).urlarray.size() > 1) ? this._listDataHeader.get(groupPosition).urlarray.size() - 1 : 0;
        }
    }

    private Bitmap fetchFavicon(Uri uri) {
        Uri iconUri = uri.buildUpon().path("favicon.ico").build();
        Log.e("icon", "Fetching favicon from: " + iconUri);

        try {
            URLConnection connection = new URL(iconUri.toString()).openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);

            return BitmapFactory.decodeStream(bufferedInputStream);

        } catch (IOException e) {
            Log.e("icon", "Failed to fetch favicon from " + iconUri, e);
            return null;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final DataModel3 dataModel = (DataModel3) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);

        TextView textN = convertView
                .findViewById(R.id.textN);

        TextView unidentified = convertView
                .findViewById(R.id.unidentified);

        TextView textC = convertView
                .findViewById(R.id.textC);

        TextView moreSites = convertView
                .findViewById(R.id.moreSites);

        TextView firstSite = convertView
                .findViewById(R.id.firstSite);

        TextView contentId_tv = convertView
                .findViewById(R.id.contentId_tv);

        ImageView downArrow = convertView
                .findViewById(R.id.downArrow);

        ImageView retry = convertView
                .findViewById(R.id.retry);

        // The expanded state swaps the arrow icon and switches the toggle label between "Less
        // sites" and "More sites".
        if (isExpanded) {
            downArrow.setImageResource(R.drawable.upword);

            moreSites.setText("Less sites");

        } else {
            downArrow.setImageResource(R.drawable.down_arrow_icon);

            moreSites.setText("More sites");


        }

        // unique "false" marks an entry with matching sites: the query in white, a url count, and
        // the first url as a clickable link.
        if (dataModel.unique.contentEquals("false")) {

            lblListHeader.setTextColor(Color.parseColor("#ffffff"));

            lblListHeader.setText(dataModel.query);

            // The count is the full list size including the first url. For [a, b, c] it shows 3,
            // even though only 2 children appear.
            textN.setText(""+dataModel.urlarray.size());

            unidentified.setVisibility(View.GONE);

            if(dataModel.urlarray.size()>0){
                firstSite.setText(""+dataModel.urlarray.get(0));
            }

            firstSite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(dataModel.urlarray.get(0)));
                        _context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(_context, "Link cannot be open", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Every branch sets visibility for each view explicitly, because a recycled
            // convertView may carry the opposite state from another row.
            textN.setVisibility(View.VISIBLE);

            textC.setVisibility(View.VISIBLE);

            firstSite.setVisibility(View.VISIBLE);

            // The expand controls appear only when children exist, matching getChildrenCount's
            // size > 1 rule.
            if(dataModel.urlarray.size()>1){

                downArrow.setVisibility(View.VISIBLE);

                moreSites.setVisibility(View.VISIBLE);

            }else{

                downArrow.setVisibility(View.GONE);

                moreSites.setVisibility(View.GONE);
            }

        }
        else{
            // Other entries show only the query: in green when plag is "0", otherwise in grey with
            // an "Unidentified Sentence" label.
            if (dataModel.plag.contentEquals("0")){
                lblListHeader.setTextColor(Color.parseColor("#1CBC59"));
                lblListHeader.setText(dataModel.query);
                textN.setVisibility(View.GONE);

                textC.setVisibility(View.GONE);

                downArrow.setVisibility(View.GONE);

                moreSites.setVisibility(View.GONE);

                firstSite.setVisibility(View.GONE);

                unidentified.setVisibility(View.GONE);

            } else {

                lblListHeader.setTextColor(Color.parseColor("#B4B4B4"));

                lblListHeader.setText(dataModel.query);

                textN.setVisibility(View.GONE);

                textC.setVisibility(View.GONE);

                downArrow.setVisibility(View.GONE);

                moreSites.setVisibility(View.GONE);

                firstSite.setVisibility(View.GONE);

                unidentified.setVisibility(View.VISIBLE);

                unidentified.setText("Unidentified Sentence");
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child link rows be selected and receive taps.
        return true;
    }
}
