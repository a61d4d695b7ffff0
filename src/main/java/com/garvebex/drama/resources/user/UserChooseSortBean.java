/*
 * Selectable category name that is both Parcelable and Serializable; writeToParcel writes the name
 * then isCheck as one byte, and the Parcel constructor reads them in that same order.
 */
package com.garvebex.drama.resources.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserChooseSortBean implements Parcelable, Serializable {


    /**
     * bookSortName : 新书上架
     * isCheck : true
     */
    //    书籍类目名称
    String bookSortName;
    //    是否选中 false 未选中 true选中
    boolean isCheck = false;

    public UserChooseSortBean() {

    }

    @Override public int describeContents() { return 0; }

    /**
     * Reordering either side breaks the round trip with the Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookSortName);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public UserChooseSortBean(Parcel in) {
        this.bookSortName = in.readString();
        // Any nonzero byte reads back as true.
        this.isCheck = in.readByte() != 0;
    }

    public static final Creator<UserChooseSortBean> CREATOR = new Creator<UserChooseSortBean>() {
        @Override public UserChooseSortBean createFromParcel(Parcel source) {return new UserChooseSortBean(source);}

        @Override public UserChooseSortBean[] newArray(int size) {return new UserChooseSortBean[size];}
    };
}
