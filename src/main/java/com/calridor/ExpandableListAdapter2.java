/*
 * Feeds an ExpandableListView with one group per DataModelNew and one child per source URL after
 * the first. A group whose unique value is "false" shows the query, the total URL count and the
 * first URL as a tappable link, plus a More sites/Less sites toggle when more URLs exist; any
 * other group shows only the query. Positions map straight to indexes in the header list and in
 * each header's urlarray, and every link opens its URL through an ACTION_VIEW intent started from
 * the stored context.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter2 extends BaseExpandableListAdapter {
    private Context _context;
    private List<DataModelNew> _listDataHeader; // header titles
    Bitmap b;
    /**
     * Keyed by DataModelNew, which defines no equals or hashCode, so lookups match only the very
     * instances held in the header list.
     */
    private HashMap<DataModelNew, List<String>> _listDataChild;

    public ExpandableListAdapter2(Context context, List<DataModelNew> listDataHeader, HashMap<DataModelNew, List<String>> listDataChild) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the map while child views and counts come from urlarray, so the two must hold the
        // same entries for this to return the shown text; a header missing from the map gives
        // NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within one group, consistent with hasStableIds returning
        // false.
        return childPosition;
    }

    // The first URL is shown in the group row, so children start at the second one.
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Uses the same exact "false" test as the group row; when it fails, the view passed in is
        // returned unchanged.
        if (this._listDataHeader.get(groupPosition).unique.contentEquals("false") && this._listDataHeader.get(groupPosition).urlarray.size() > 1) {
            // For urlarray [a, b, c], child 0 shows b and child 1 shows c.
            String childText = this._listDataHeader.get(groupPosition).urlarray.get(childPosition + 1);
            if (view == null) {
                view = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.plagiarised_sites_item, null);
            }
            ((TextView) view.findViewById(R.id.linkText)).setText(childText);

                // Reinstalled on every bind so a recycled view opens the URL of its current
                // position, re-read from the list at click time.
                view.findViewById(R.id.linkText).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(ExpandableListAdapter2.this._listDataHeader.get(groupPosition).urlarray.get(childPosition + 1)));
                        ExpandableListAdapter2.this._context.startActivity(intent);
                    }
                });
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or one with a single URL gives no children; four URLs give three.
        if (this._listDataHeader.get(groupPosition).urlarray == null || this._listDataHeader.get(groupPosition).urlarray.size() <= 1) {
            return 0;
        }
        return this._listDataHeader.get(groupPosition).urlarray.size() - 1;
    }

    private Bitmap fetchFavicon(Uri uri) {
        Uri iconUri = uri.buildUpon().path("favicon.ico").build();
        String tag = "icon";
        Log.e(tag, "Fetching favicon from: " + iconUri);
        try {
            URLConnection connection = new URL(iconUri.toString()).openConnection();
            connection.connect();
            return BitmapFactory.decodeStream(new BufferedInputStream(connection.getInputStream(), 8192));
        } catch (IOException e) {
            StringBuilder message = new StringBuilder();
            message.append("Failed to fetch favicon from ");
            message.append(iconUri);
            Log.e(tag, message.toString(), e);
            return null;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the DataModelNew itself, which getGroupView casts back.
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, so they shift whenever the header list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final DataModelNew dataModelNew = (DataModelNew) getGroup(groupPosition);
        if (view == null) {
            // Inflated without a parent; only a null convertView triggers inflation, otherwise the
            // recycled view is reused.
            view = ((LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_group, null);
        }
        TextView headerText = view.findViewById(R.id.lblListHeader);
        TextView siteCountText = view.findViewById(R.id.textN);
        TextView countLabel = view.findViewById(R.id.textC);
        TextView moreSitesText = view.findViewById(R.id.moreSites);
        TextView firstSiteText = view.findViewById(R.id.firstSite);
        ImageView arrowImage = view.findViewById(R.id.downArrow);
        // Set on every bind since recycled views keep the previous group's arrow and text.
        if (isExpanded) {
            arrowImage.setImageResource(R.drawable.upword);
            moreSitesText.setText("Less sites");
        } else {
            arrowImage.setImageResource(R.drawable.downword);
            moreSitesText.setText("More sites");
        }
        // Only the exact, case-sensitive text "false" gets the detailed header; a null value
        // throws NullPointerException.
        if (dataModelNew.unique.contentEquals("false")) {
            headerText.setText(dataModelNew.query);
            // Counts every URL including the one shown below, so three URLs display "3" and expand
            // to two children.
            siteCountText.setText(dataModelNew.urlarray.size() + "");
            firstSiteText.setText("" + dataModelNew.urlarray.get(0));
            // Captures this group's model, so the link keeps pointing at the first URL of the row
            // it was bound for.
            firstSiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dataModelNew.urlarray.get(0)));
                    ExpandableListAdapter2.this._context.startActivity(intent);
                }
            });
            // Restored to VISIBLE because a recycled view may have been hidden by the other
            // branch.
            siteCountText.setVisibility(View.VISIBLE);
            countLabel.setVisibility(View.VISIBLE);
            firstSiteText.setVisibility(View.VISIBLE);
            // The toggle appears only when getChildrenCount would return at least one child.
            if (dataModelNew.urlarray.size() > 1) {

                arrowImage.setVisibility(View.VISIBLE);
                moreSitesText.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setVisibility(View.GONE);
                moreSitesText.setVisibility(View.GONE);
            }
        } else {
            // Any click listener from an earlier binding stays on firstSite, but the view is GONE
            // so it cannot be tapped.
            headerText.setText(dataModelNew.query);
            siteCountText.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            moreSitesText.setVisibility(View.GONE);
            firstSiteText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions rather than values tied to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
