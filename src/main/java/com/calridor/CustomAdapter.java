/*
 * Binds a list of DataModel records to RecyclerView rows inflated from cards_layout. Each row
 * shows the record's query and a verdict taken from getUnique: the exact text "false" gives a red
 * "Plagiarised" label with a visible web icon, anything else a green "Unique" label with the icon
 * hidden. Tapping the web icon opens the record's URL in an ACTION_VIEW intent started from the
 * context given to the constructor, while taps on the whole row go to the listener read from
 * DetailActivity3.myOnClickListener.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; every bind and item count reads this list directly.
     */
    private ArrayList<DataModel> dataSet;
    Context mContext;

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        this.mContext= context;
        this.dataSet = data;
    }

    /**
     * Caches the row's child views once per inflated row so binding does not search the layout
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        ImageView lockImage,view_web;
        TextView textViewVersion;
         FrameLayout imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.textViewName = itemView.findViewById(R.id.textViewName);
            this.textViewVersion = itemView.findViewById(R.id.textViewVersion);
            this.lockImage = itemView.findViewById(R.id.lockicon);
            this.view_web = itemView.findViewById(R.id.view_web);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_layout, parent, false);

        // Set once when the row view is created, so every recycled row keeps the same shared
        // listener.
        view.setOnClickListener(DetailActivity3.myOnClickListener);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        final TextView textViewName = holder.textViewName;
        final TextView textViewVersion = holder.textViewVersion;
        final ImageView lockImage = holder.lockImage;

        // The comparison is case-sensitive, so "False" or any other text takes the Unique branch;
        // a null value throws NullPointerException.
        if (dataSet.get(listPosition).getUnique().contentEquals("false")) {
            // Both branches set visibility because a recycled holder keeps whatever the previous
            // row left.
            holder.view_web.setVisibility(View.VISIBLE);
            textViewVersion.setText("Plagiarised");
            textViewVersion.setTextSize(20);
            textViewVersion.setTextColor(Color.parseColor("#B71111"));
        } else {
              // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift
              // between verdicts.
              holder.view_web.setVisibility(View.INVISIBLE);
              textViewVersion.setText("Unique");
            textViewVersion.setTextSize(20);
            textViewVersion.setTextColor(Color.parseColor("#4C8647"));
        }

        textViewName.setText(dataSet.get(listPosition).getQuery());
        textViewName.setTextSize(15);
        
        // A fresh listener on each bind replaces the one from the row this holder showed before.
        holder.view_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A null URL turns into the text "null" here rather than throwing.
                 String url = String.valueOf(Uri.parse(String.valueOf(dataSet.get(listPosition).getUrl())));
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }
        });
        // The label was set just above, so this matches exactly the rows whose unique value is
        // "false".
        if((textViewVersion.getText().equals("Plagiarised"))){
            holder.textViewVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
