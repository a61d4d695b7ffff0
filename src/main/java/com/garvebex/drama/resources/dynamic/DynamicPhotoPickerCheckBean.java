/*
 * Records a checked photo (file name, position and URL) that can travel through an Android Parcel
 * or Java serialization. Checked photos are ordered by inputPos.
 */
package com.garvebex.drama.resources.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DynamicPhotoPickerCheckBean implements Parcelable, Comparable<DynamicPhotoPickerCheckBean>, Serializable {

    private  String checkFileName;
    private int checkPos;
    private  String checkFileUrl;

    private int inputPos;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would mix up the values.
     */
    public DynamicPhotoPickerCheckBean(Parcel in) {
        checkFileName = in.readString();
        checkPos = in.readInt();
        checkFileUrl = in.readString();
    }


    @Override
    public int compareTo(DynamicPhotoPickerCheckBean o) {
           // Ascending by inputPos: a bean with inputPos 1 sorts before one with 4, because 1 - 4
           // is negative.
           return  this.getInputPos() - o.getInputPos();
    }


    public int getInputPos() {
        return inputPos;
    }


    public static final Creator<DynamicPhotoPickerCheckBean> CREATOR = new Creator<DynamicPhotoPickerCheckBean>() {
        @Override
        public DynamicPhotoPickerCheckBean createFromParcel(Parcel in) {
            return new DynamicPhotoPickerCheckBean(in);
        }

        @Override
        public DynamicPhotoPickerCheckBean[] newArray(int size) {
            return new DynamicPhotoPickerCheckBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the three check fields are written, and inputPos is not, so a bean rebuilt from a
        // Parcel has inputPos 0.
        dest.writeString(checkFileName);
        dest.writeInt(checkPos);
        dest.writeString(checkFileUrl);
    }
}
