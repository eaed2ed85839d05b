/*
 * Feeds an Android expandable list in which each group row is one checked sentence (a DataModel)
 * and each child row is one extra source link after the first. getGroupView styles and fills a row
 * from the model's unique and plag strings. getChildrenCount and getChildView read the model's URL
 * list directly, offset by one because index 0 already appears in the group row. The child HashMap
 * is read only by getChild, and setNewData replaces both collections and calls
 * notifyDataSetChanged so every visible row is rebound.
 */
package com.calridor.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridor.Model.DataModel;
import com.calridor.R;

import java.util.HashMap;
import java.util.List;

/**************************This class is used to define the listing of Expendable view what sentence is plagrized and what sentence is unchecked**********************************************************/
public class ExpandableListAdapter2
        extends BaseExpandableListAdapter {

    /**
     * Used both to get the layout inflater and to start the link-viewing activity from the click
     * listeners, so it has to be a context that can start activities.
     */
    private Context _context;

    /**
     * Group position n is index n of this list, and every view and count method looks up its model
     * here, so its size must not change without a notifyDataSetChanged call.
     */
    private List<DataModel> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<DataModel, List<String>> _listDataChild;


    /**
     * Keeps the passed list and map by reference, so the adapter reads the caller's own
     * collections rather than copies.
     */
    public ExpandableListAdapter2(Context context, List<DataModel> listDataHeader,
                                 HashMap<DataModel, List<String>> listChildData, boolean all_retry) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

    }

    Boolean connected=true;
    /**
     * Looks up the child list by the group's DataModel object; DataModel does not override equals
     * or hashCode, so the key must be that same instance, and a missing entry makes the second get
     * throw NullPointerException.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * The child position serves as the id, which is why hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /************************Shows the further sites of a plagiarised sentence that has more than one site **********************************/
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Children exist only for non-unique sentences with two or more sites, matching
        // getChildrenCount; child i shows URL i+1 because URL 0 is already in the group row, so
        // for URLs [a, b, c] child 0 shows b and child 1 shows c. When the condition fails the
        // passed convertView is returned as it came.
        if(_listDataHeader.get(groupPosition).getUnique().contentEquals("false") && _listDataHeader.get(groupPosition).getUrlarray().size()>1) {
            final String url = _listDataHeader.get(groupPosition)
                    .getUrlarray().get(childPosition + 1);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the list does not supply layout params for the
                // item's root view.
                convertView = inflater.inflate(R.layout.plagiarised_sites_item, null);
            }

            TextView txtListChild = convertView.findViewById(R.id.linkText);
            txtListChild.setText(url);
            // A new listener is set on every bind, so a recycled row never keeps the previous
            // child's link; the URL is read again at click time from the current header list.
            txtListChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(_listDataHeader.get(groupPosition)
                                .getUrlarray().get(childPosition + 1)));
                        _context.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    /************************Number of sites after the first one; the first is shown in the group row **********************************/
    @Override
    public int getChildrenCount(int groupPosition) {

        // The same condition as in getChildView, so only a "false" unique group with sites has
        // children.
        if(this._listDataHeader.get(groupPosition).getUrlarray()!= null  && this._listDataHeader.get(groupPosition).getUnique().contentEquals("false") && this._listDataHeader.get(groupPosition).getUrlarray().size()>1 ) {
            // For example, three sites give two children, which show the second and third sites.
            return this._listDataHeader.get(groupPosition).getUrlarray().size()-1;
        }else
            return 0;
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
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View
            convertView, ViewGroup parent) {
        final DataModel dataModel = (DataModel) getGroup(groupPosition);



        // Rows are recycled, so every branch below sets the visibility of the same six widgets
        // (count, count label, arrow, more-sites label, first site, unidentified label); a branch
        // that skipped one would show state left over from another sentence's row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);

        TextView sentenceIdText = convertView
                .findViewById(R.id.sent_ids);

        TextView siteCountText = convertView
                .findViewById(R.id.textN);

        TextView unidentifiedText = convertView
                .findViewById(R.id.unidentified);

        TextView countLabel = convertView
                .findViewById(R.id.textC);

        View view = convertView
                .findViewById(R.id.view);

        TextView moreSite = convertView
                .findViewById(R.id.moreSites);

        TextView firstSite = convertView
                .findViewById(R.id.firstSite);

        ImageView downArrow = convertView.findViewById(R.id.downArrow);

        // The arrow icon and its label follow the expansion state each time the group is rebound.
        if (isExpanded) {
            downArrow.setImageResource(R.drawable.upword);
            moreSite.setText("Less sites");
        }else {
            downArrow.setImageResource(R.drawable.downword);
            moreSite.setText("More sites");
        }

        // Branch order decides the style: a non-unique sentence is red with its plagiarised text;
        // otherwise a plag value of "0" is green with the unique text; otherwise a unique value of
        // "skiped" (any case) shows the query, and anything else shows the unchecked text, both in
        // black with an Unidentified Sentence label.
        if(dataModel.getUnique().contentEquals("false")) {
            sentenceIdText.setText(String.valueOf(dataModel.getS_ids()));
            lblListHeader.setTextColor(Color.parseColor("#ED3237"));
            lblListHeader.setText(dataModel.getPlg_sent());
            // The count includes the first site shown in this row, so three URLs display 3 while
            // getChildrenCount gives 2.
            siteCountText.setText(""+dataModel.getUrlarray().size());
            unidentifiedText.setVisibility(View.GONE);
            // Guards get(0) against an empty URL list.
            if(dataModel.getUrlarray().size()>0)
                firstSite.setText(""+dataModel.getUrlarray().get(0));

            // The broad catch covers both an empty list, where get(0) throws, and the case where
            // no app can open the link; either way a short toast is shown.
            firstSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(dataModel.getUrlarray().get(0)));
                        _context.startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(_context, "Link cannot be open", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            siteCountText.setVisibility(View.VISIBLE);
            countLabel.setVisibility(View.VISIBLE);
            firstSite.setVisibility(View.VISIBLE);

            // Expansion controls appear only when there are children to expand, using the same
            // more-than-one rule as getChildrenCount.
            if(dataModel.getUrlarray().size()>1) {
                downArrow.setVisibility(View.VISIBLE);
                moreSite.setVisibility(View.VISIBLE);
            }else{
                downArrow.setVisibility(View.GONE);
                moreSite.setVisibility(View.GONE);
            }
        }else if(dataModel.getPlag().contentEquals("0")) {
            sentenceIdText.setText(String.valueOf(dataModel.getS_ids()));
            lblListHeader.setTextColor(Color.parseColor("#1CBC59"));
            lblListHeader.setText(dataModel.getUnq_sent());
            siteCountText.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
             downArrow.setVisibility(View.GONE);
            moreSite.setVisibility(View.GONE);
            firstSite.setVisibility(View.GONE);
            unidentifiedText.setVisibility(View.GONE);
        }else if(dataModel.getUnique().equalsIgnoreCase("skiped")){
            sentenceIdText.setText(String.valueOf(dataModel.getS_ids()));
            lblListHeader.setTextColor(Color.parseColor("#000000"));
            lblListHeader.setText(dataModel.getQuery());
            siteCountText.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
            moreSite.setVisibility(View.GONE);
            firstSite.setVisibility(View.GONE);
            unidentifiedText.setVisibility(View.VISIBLE);
            unidentifiedText.setText("Unidentified Sentence");
        }else{
            sentenceIdText.setText(String.valueOf(dataModel.getS_ids()));
            lblListHeader.setTextColor(Color.parseColor("#000000"));
            lblListHeader.setText(dataModel.getUnchk_sentn());
            siteCountText.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
            moreSite.setVisibility(View.GONE);
            firstSite.setVisibility(View.GONE);
            unidentifiedText.setVisibility(View.VISIBLE);
            unidentifiedText.setText("Unidentified Sentence");

        }


        return convertView;
    }

    /**
     * Swaps both collections by reference and asks the list to rebind its rows; positions then
     * refer to the new list.
     */
    public void setNewData(List<DataModel> listDataHeader,
                           HashMap<DataModel, List<String>> listChildData) {
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        notifyDataSetChanged();
    }

    /**
     * Ids are plain positions, which change when the data is replaced, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children report as selectable; each child's link text also has its own click listener, set
     * in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    int retry;
    boolean all_retry;
    Bitmap b;
}
