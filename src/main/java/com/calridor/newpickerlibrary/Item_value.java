/*
 * Parcelable value object for one picked file, holding its name, path, type label, size as a
 * decimal string, icon resource and a nullable selected flag. writeToParcel and the Parcel
 * constructor use the same field order (name, path, size, type, image, then the selected byte).
 * That shared order lets lists of these travel in an Intent, as GetingValue's result does.
 */
package com.calridor.newpickerlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Item_value implements Parcelable {
    private String name;
    private String path;
    private String type = "";
    private String size;
    private int image;
    /**
     * Boxed so it can be null; the parcel stores it as a three-state byte.
     */
    private Boolean isSelected;

    public Item_value() {
    }

    public Item_value(int image, String mName, String mPath, String mType, String mSize, Boolean selected) {
        this.image = image;
        this.name = mName;
        this.path = mPath;
        this.type = mType;
        this.size = mSize;
        this.isSelected = selected;
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one side without the other
     * shifts every later field.
     */
    protected Item_value(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readString();
        type = in.readString();
        image = in.readInt();
        byte tmpIsSelected = in.readByte();
        // Decodes 0 to null, 1 to true, and any other value to false.
        isSelected = tmpIsSelected == 0 ? null : tmpIsSelected == 1;
    }

    /**
     * Parcelable requires this CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<Item_value> CREATOR = new Creator<Item_value>() {
        @Override
        public Item_value createFromParcel(Parcel in) {
            return new Item_value(in);
        }

        @Override
        public Item_value[] newArray(int size) {
            return new Item_value[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getSize() {
        return size;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    /**
     * Takes a primitive, so unlike setSelected it can never store null.
     */
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(size);
        parcel.writeString(type);
        parcel.writeInt(image);
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (isSelected == null ? 0 : isSelected ? 1 : 2));
    }
}
