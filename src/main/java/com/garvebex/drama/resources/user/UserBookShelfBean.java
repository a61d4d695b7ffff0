/*
 * Bookshelf entry that is both Parcelable and Serializable. writeToParcel writes isCheck first,
 * then strings and ints in a fixed order, then category and the two promotion fields. The Parcel
 * constructor reads them back in exactly that order, and CREATOR hands that constructor to the
 * framework for single objects and sized arrays.
 */
package com.garvebex.drama.resources.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;

public class UserBookShelfBean implements Parcelable, Serializable {
    //    authorName: '作者名字',
    public String authorName;
    //    bookId: 1,
    public String bookId;
    //    bookTitle: '知乎大神皇甫星辰携修真天团来袭',
    public String bookTitle;
    //    contentId: 4,
    public String contentId;
    public String coverUrl;
    //    isUpdate: '是否更新，0，不更新，1更新',
    public int isUpdate;
    //    lastChapterTime: '1551160597000',
    public String lastChapterTime;
    //    readChapter: 2,
    public int readChapter;
    //    readTime: null,
    public String readTime;
//            分类信息
    public BookStoreCategoryBean category;
    public long promoteFinishTime;
    public String promoteLabel;
    public String userId;
    //    推荐
    public int shelfRecommend;
    public int sold;
    //    是否选中 false 未选中 true选中
    public boolean isCheck = false;

    /**
     * Leaves every field at its default, with isCheck false and counters at 0.
     */
    public UserBookShelfBean() {

    }

    @Override public int describeContents() { return 0; }

    /**
     * Any added field must be written here and read at the same position in the Parcel
     * constructor; a mismatch shifts every later read onto the wrong bytes.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 for true and 0 for false.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorName);
        dest.writeString(this.bookId);
        dest.writeString(this.bookTitle);
        dest.writeString(this.contentId);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.isUpdate);
        dest.writeString(this.lastChapterTime);
        dest.writeInt(this.readChapter);
        dest.writeString(this.readTime);
        dest.writeString(this.userId);
        dest.writeInt(this.shelfRecommend);
        dest.writeInt(this.sold);
        // writeValue writes a type tag before the value, so the matching readValue can rebuild the
        // object.
        dest.writeValue(this.category);
        dest.writeLong(this.promoteFinishTime);
        dest.writeString(this.promoteLabel);
    }

    public UserBookShelfBean(Parcel in) {
        // Byte 0 reads as false and any other byte as true, mirroring the 1/0 written for isCheck.
        this.isCheck = in.readByte() != 0;
        this.authorName = in.readString();
        this.bookId = in.readString();
        this.bookTitle = in.readString();
        this.contentId = in.readString();
        this.coverUrl = in.readString();
        this.isUpdate = in.readInt();
        this.lastChapterTime = in.readString();
        this.readChapter = in.readInt();
        this.readTime = in.readString();
        this.userId = in.readString();
        this.shelfRecommend = in.readInt();
        this.sold = in.readInt();
        // The BookStoreCategoryBean class loader lets readValue resolve that class while
        // unparcelling.
        this.category = (BookStoreCategoryBean) in.readValue(BookStoreCategoryBean.class.getClassLoader());
        this.promoteFinishTime = in.readLong();
        this.promoteLabel = in.readString();
    }

    /**
     * The framework calls createFromParcel per object and newArray for an empty array of the
     * requested size.
     */
    public static final Creator<UserBookShelfBean> CREATOR = new Creator<UserBookShelfBean>() {
        @Override public UserBookShelfBean createFromParcel(Parcel source) {return new UserBookShelfBean(source);}

        @Override public UserBookShelfBean[] newArray(int size) {return new UserBookShelfBean[size];}
    };
}
