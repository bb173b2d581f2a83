/*
 * Holds an id, a title, a type string, electronic and printing width and height, a minimum and
 * maximum size and a dpi, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order, and
 * CREATOR.createFromParcel calls that constructor. equals and hashCode both use only the id, so
 * collections treat instances that share one id as the same entry. Both string setters throw on
 * null, so title and type are never null.
 */
package com.welvetix.aipfuj.hzun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * String fields default to "" and dpi to 300. Parcel reads keep those strings non-null.
 */
public final class IdPhoto implements Parcelable {
    private long id;
    private String title = "";
    private int electronicWidth;
    private int electronicHeight;
    private int printingWidth;
    private int printingHeight;
    private String type = "";
    private long minSize;
    private long maxSize;
    private long dpi = 300;
    /**
     * Android looks up this static field by the name CREATOR to rebuild IdPhoto instances from a
     * Parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    public final long getDpi() {
        return this.dpi;
    }

    public final int getElectronicHeight() {
        return this.electronicHeight;
    }

    public final int getElectronicWidth() {
        return this.electronicWidth;
    }

    public final long getId() {
        return this.id;
    }

    public final long getMaxSize() {
        return this.maxSize;
    }

    public final long getMinSize() {
        return this.minSize;
    }

    public final int getPrintingHeight() {
        return this.printingHeight;
    }

    public final int getPrintingWidth() {
        return this.printingWidth;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final void setDpi(long dpi) {
        this.dpi = dpi;
    }

    public final void setElectronicHeight(int electronicHeight) {
        this.electronicHeight = electronicHeight;
    }

    public final void setElectronicWidth(int electronicWidth) {
        this.electronicWidth = electronicWidth;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public final void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public final void setPrintingHeight(int printingHeight) {
        this.printingHeight = printingHeight;
    }

    public final void setPrintingWidth(int printingWidth) {
        this.printingWidth = printingWidth;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    /**
     * Identity is the id alone. Two photos with the same id but different titles or sizes are
     * equal and collide in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test is false for null, so equals(null) returns false. The class is
        // final, so no subclass can break symmetry.
        if (obj instanceof IdPhoto) {
            return this.id == ((IdPhoto) obj).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This hashes the same id that equals compares, so both stay consistent. For example, id 5
        // hashes to 5.
        return Long.hashCode(this.id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The order is long id, title, four ints, type, then minSize, maxSize and dpi as longs.
        // The Parcel constructor must match it field for field.
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeInt(this.electronicWidth);
        parcel.writeInt(this.electronicHeight);
        parcel.writeInt(this.printingWidth);
        parcel.writeInt(this.printingHeight);
        parcel.writeString(this.type);
        parcel.writeLong(this.minSize);
        parcel.writeLong(this.maxSize);
        parcel.writeLong(this.dpi);
    }

    public IdPhoto(Parcel parcel) {
        // Delegation runs the field initializers, and then every field is overwritten from the
        // Parcel.
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.id = parcel.readLong();
        // A null string read from the Parcel becomes "", keeping title and type non-null.
        String title = parcel.readString();
        this.title = title == null ? "" : title;
        // The four ints are read as electronic width, electronic height, printing width and
        // printing height. Swapping any pair here or in writeToParcel would raise no error but
        // would exchange the values.
        this.electronicWidth = parcel.readInt();
        this.electronicHeight = parcel.readInt();
        this.printingWidth = parcel.readInt();
        this.printingHeight = parcel.readInt();
        String type = parcel.readString();
        this.type = type != null ? type : "";
        // minSize comes before maxSize, matching the write order. Because both are longs, a swap
        // would go unnoticed.
        this.minSize = parcel.readLong();
        this.maxSize = parcel.readLong();
        // dpi is read from the Parcel, so the 300 default applies only to instances built without
        // one.
        this.dpi = parcel.readLong();
    }


    public IdPhoto() {
    }

    
    public static final class CREATOR implements Parcelable.Creator<IdPhoto> {
        private CREATOR() {
        }

        /**
         * The marker is unused. This public constructor only reaches the private one so that the
         * static field can be built.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public IdPhoto createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new IdPhoto(parcel);
        }

        @Override
        public IdPhoto[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new IdPhoto[size];
        }
    }

}
