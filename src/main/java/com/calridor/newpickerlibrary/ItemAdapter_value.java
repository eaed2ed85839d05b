/*
 * RecyclerView adapter that shows Item_value rows and toggles an item's selected flag on each tap,
 * keeping a list of selected items that the host reads through getSelected. Each bound row shows
 * the name, a "size type" line, an icon and a check mark that is visible only while the item is
 * selected.
 */
package com.calridor.newpickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calridor.R;

import java.util.ArrayList;

public class ItemAdapter_value extends RecyclerView.Adapter<ItemAdapter_value.ViewHolder> {

    private Context context;
    private ArrayList<Item_value> data = new ArrayList<>();
    /**
     * Holds the same Item_value objects as data, in tap order, so remove finds the tapped object
     * itself.
     */
    ArrayList<Item_value> selectedArray = new ArrayList<>();

    ViewHolder holder;



    public void setData(ArrayList<Item_value> mData) {
        data = mData;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference, so the caller and the adapter share the Item_value objects
     * whose flags the taps change.
     */
    public ItemAdapter_value(Context context, ArrayList<Item_value> mValues, int max) {
        this.context = context;
        this.data = mValues;

    }

    @NonNull
    @Override
    public ItemAdapter_value.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemAdapter_value.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_value, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemAdapter_value.ViewHolder holder, final int position) {
        this.holder = holder;
        holder.name_txt.setText(data.get(position).getName());
        // The second line shows size and type, e.g. "2048 doc", not the path.
        holder.path_txt.setText(data.get(position).getSize() + " " + data.get(position).getType());
        holder.image.setImageResource(data.get(position).getImage());
        // Rows are recycled, so visibility is set on every bind to avoid a stale check mark from
        // an earlier item.
        if (data.get(position).getSelected()) {
            holder.checked_image.setVisibility(View.VISIBLE);
        } else {
            holder.checked_image.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flips the flag on the shared object, so later binds of this position show the
                // new state.
                data.get(position).setIsSelected(!data.get(position).getSelected());

                if (data.get(position).getSelected()) {
                    holder.checked_image.setVisibility(View.VISIBLE);
                } else {
                    holder.checked_image.setVisibility(View.GONE);
                }


                // An empty list takes the tapped item as added; otherwise the new flag picks add
                // or remove, e.g. a second tap on the same row removes it again.
                if (selectedArray != null && selectedArray.size() > 0) {


                    if (data.get(position).getSelected()) {
                        selectedArray.add(data.get(position));
                    } else {
                        selectedArray.remove(data.get(position));
                    }
                } else {
                    selectedArray.add(data.get(position));
                }
            }
        });
    }


    public ArrayList<Item_value> getData() {
        return data;
    }

    /**
     * Returns the live list itself; GetingValue reads its size and puts this same list in the
     * result intent.
     */
    public ArrayList<Item_value> getSelected() {
        return selectedArray;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per holder; checked_image is the view with id checkbox.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name_txt, path_txt;
        ImageView image, checked_image;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name_txt = itemView.findViewById(R.id.filename_txt);
            path_txt = itemView.findViewById(R.id.filepath_txt);
            image = itemView.findViewById(R.id.image);
            checked_image = itemView.findViewById(R.id.checkbox);


        }
    }
}
