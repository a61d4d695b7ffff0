/*
 * Tracks one picture through its local original, cropped, compressed and network paths plus a
 * selection flag, and can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same five values in the same order. Equality and hashing rest
 * on filePath alone.
 */
package com.garvebex.drama.resources.user

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import java.io.Serializable

/**
 * pic upload bean
 */
class PicUploadBean() : BaseObservable(), Parcelable, Serializable {
    /**
     * Reads values in writeToParcel's order; a null string becomes empty, and any nonzero int
     * means chosen.
     */
    constructor(parcel: Parcel) : this() {
        filePath = parcel.readString() ?: ""
        cropPath = parcel.readString() ?: ""
        compressPath = parcel.readString() ?: ""
        netPath = parcel.readString() ?: ""
        choose = parcel.readInt() != 0
    }

    /** 原图本地路径 */
    private var filePath = ""

    /** 裁剪图本地路径  */
    private var cropPath = ""

    /** 压缩图本地路径 */
    private var compressPath = ""

    /** 网络图路径 */
    private var netPath = ""

    /**
     * 是否选中
     */
    var choose = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // An exact class match is required, so a subclass instance is never equal; beans with the
        // same filePath are equal even if the other paths or choose differ.
        if (PicUploadBean::class.java != other?.javaClass) {
            return false
        }
        val picUploadBean = other as PicUploadBean

        return filePath == picUploadBean.filePath
    }

    override fun hashCode(): Int {
        // Hashes only filePath to stay consistent with equals.
        return filePath.hashCode()
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(cropPath)
        parcel.writeString(compressPath)
        parcel.writeString(netPath)
        parcel.writeInt(if (choose) 1 else 0)
    }

    /**
     * Android finds the Parcelable factory through the static field named CREATOR, which this
     * companion name provides.
     */
    companion object CREATOR : Parcelable.Creator<PicUploadBean> {
        override fun createFromParcel(parcel: Parcel): PicUploadBean {
            return PicUploadBean(parcel)
        }

        override fun newArray(size: Int): Array<PicUploadBean?> {
            return arrayOfNulls(size)
        }
    }
}
