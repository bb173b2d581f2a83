/*
 * Holds an id, an int type, a save time and four strings. It extends LitePalSupport so it can be
 * handled through LitePal, and it implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in one fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR.createFromParcel calls that constructor. Every setter
 * for a string throws on null, so no string field can be set to null through the setters.
 */
package com.welvetix.aipfuj.hzun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.litepal.crud.LitePalSupport;

/**
 * String fields start as "" and stay non-null after unparceling.
 */
public final class EditRecord extends LitePalSupport implements Parcelable {
    private long id;
    private int type;
    private long saveTime;
    private String img = "";
    private String bodyPath = "";
    private String savePath = "";
    private String idPhotoTitle = "";
    /**
     * The field must be named CREATOR for Android to rebuild instances. Its type is the nested
     * class of the same name.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    public final long getId() {
        return this.id;
    }

    public final String getImg() {
        return this.img;
    }

    public final String getBodyPath() {
        return this.bodyPath;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final long getSaveTime() {
        return this.saveTime;
    }

    public final int getType() {
        return this.type;
    }

    public final void setBodyPath(String bodyPath) {
        Intrinsics.checkNotNullParameter(bodyPath, "<set-?>");
        this.bodyPath = bodyPath;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setIdPhotoTitle(String idPhotoTitle) {
        Intrinsics.checkNotNullParameter(idPhotoTitle, "<set-?>");
        this.idPhotoTitle = idPhotoTitle;
    }

    public final void setImg(String img) {
        Intrinsics.checkNotNullParameter(img, "<set-?>");
        this.img = img;
    }

    public final void setSavePath(String savePath) {
        Intrinsics.checkNotNullParameter(savePath, "<set-?>");
        this.savePath = savePath;
    }

    public final void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getIdPhotoTitle() {
        return this.idPhotoTitle;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written into the
        // Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is long id, int type, img, bodyPath, savePath, long saveTime, then
        // idPhotoTitle. The Parcel constructor must read in exactly this order, because a Parcel
        // carries no field names and any mismatch shifts every later value.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeLong(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.img);
        parcel.writeString(this.bodyPath);
        parcel.writeString(this.savePath);
        parcel.writeLong(this.saveTime);
        parcel.writeString(this.idPhotoTitle);
    }

    public EditRecord(Parcel parcel) {
        // Delegating to the no-argument constructor runs the field initializers first, and then
        // every field is overwritten from the Parcel.
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.id = parcel.readLong();
        this.type = parcel.readInt();
        // A null string read from the Parcel becomes "", so the empty-string default holds after a
        // round trip.
        String img = parcel.readString();
        this.img = img == null ? "" : img;
        String bodyPath = parcel.readString();
        this.bodyPath = bodyPath == null ? "" : bodyPath;
        String savePath = parcel.readString();
        this.savePath = savePath == null ? "" : savePath;
        // saveTime is read between savePath and idPhotoTitle to mirror the write order.
        this.saveTime = parcel.readLong();
        String idPhotoTitle = parcel.readString();
        this.idPhotoTitle = idPhotoTitle != null ? idPhotoTitle : "";
    }


    /**
     * The Parcel constructor delegates here before it reads any field.
     */
    public EditRecord() {
    }

    
    public static final class CREATOR implements Parcelable.Creator<EditRecord> {
        private CREATOR() {
        }

        /**
         * The argument is ignored; this only delegates to the private constructor.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public EditRecord createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Each call reads from the Parcel's current position and returns a new instance.
            return new EditRecord(parcel);
        }

        @Override
        public EditRecord[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for Android to fill
            // when it unparcels arrays.
            return new EditRecord[size];
        }
    }

}
