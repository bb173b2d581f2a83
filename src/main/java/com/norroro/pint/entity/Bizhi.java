/*
 * Holds one wallpaper item: image, video and GIF links, tags, author fields, purchase and
 * collection flags, and several ad-related fields. It extends LitePalSupport so LitePal can store
 * it, implements MultiItemEntity so a multi-type adapter can list it, and is Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR rebuilds instances through that constructor. The
 * Object-typed fields title, showAdType, signature and privateAdImgUrl are not in the Parcel
 * stream, so they are null in any copy rebuilt from a Parcel.
 */
package com.norroro.pint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 壁纸实体类.
 */

public class Bizhi extends LitePalSupport implements Parcelable , com.chad.library.adapter.base.entity.MultiItemEntity  {
    /**
     * Returns 0 whatever comType or listAdType hold, so an adapter that picks layouts by item type
     * treats every wallpaper as the same kind.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public void setComType(int comType) {
        this.comType = comType;
    }

    public int getComType() {
        return comType;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public boolean isBuyState() {
        return buyState;
    }

    public void setBuyState(boolean buyState) {
        this.buyState = buyState;
    }

    public void setCollectionFlag(boolean collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public void setFollowFlag(boolean followFlag) {
        this.followFlag = followFlag;
    }

    public boolean isCollectionFlag() {
        return collectionFlag;
    }

    public boolean isFollowFlag() {
        return followFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through this object.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setMovUrl(String movUrl) {
        this.movUrl = movUrl;
    }

    public String getMovUrl() {
        return movUrl;
    }

    public int getHeight() {
        return height;
    }

    public boolean isListAdType() {
        return listAdType;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setListAdType(boolean listAdType) {
        this.listAdType = listAdType;
    }

    public void setListAdTypeNew(int listAdTypeNew) {
        this.listAdTypeNew = listAdTypeNew;
    }

    public int getListAdTypeNew() {
        return listAdTypeNew;
    }

    public void setPrivateAdImgUrl(Object privateAdImgUrl) {
        this.privateAdImgUrl = privateAdImgUrl;
    }

    public Object getPrivateAdImgUrl() {
        return privateAdImgUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setShowAdType(Object showAdType) {
        this.showAdType = showAdType;
    }

    public Object getShowAdType() {
        return showAdType;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public Object getSignature() {
        return signature;
    }

    public void setStatDataTypeKey(String statDataTypeKey) {
        this.statDataTypeKey = statDataTypeKey;
    }

    public String getStatDataTypeKey() {
        return statDataTypeKey;
    }

    public void setSlideAdType(int slideAdType) {
        this.slideAdType = slideAdType;
    }

    public int getSlideAdType() {
        return slideAdType;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public Object getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    private List<String> tags;
    private String movUrl;
    private String visitUrl;
    private String smallUrl;
    private int width;
    private String gifUrl;
    private int height;
    private boolean listAdType; //是否广告
    private int listAdTypeNew;
    private Object title;
    private Object showAdType;
    private int slideAdType;
    private String statDataTypeKey;
    private Object signature;
    private Object privateAdImgUrl;
    private String id;
    private boolean collectionFlag;
    private boolean followFlag;       //关注作者
    private boolean buyState;
    private boolean pay;
    private String authorName;
    private String authorId;
    private String authorAvatar;
    private String remark;

    /**
     * Separate from getItemType: it travels through the Parcel as an int but is never returned as
     * the item type.
     */
    private int comType;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
     * moved on one side must be changed on the other the same way, or every later value is read
     * from the wrong position. Each boolean comes back from a single byte, and any non-zero byte
     * means true.
     */
    protected Bizhi(Parcel in) {
        id = in.readString();
        smallUrl = in.readString();
        visitUrl = in.readString();
        movUrl = in.readString();
        gifUrl = in.readString();
        collectionFlag = in.readByte() != 0;
        followFlag = in.readByte() != 0;
        buyState = in.readByte() != 0;
        // createStringArrayList builds a new ArrayList from the stream, or returns null when a
        // null list was written, so restored tags never share a list with the sender.
        tags = in.createStringArrayList();
        authorAvatar = in.readString();
        authorId = in.readString();
        authorName = in.readString();
        comType = in.readInt();
        statDataTypeKey = in.readString();
        remark = in.readString();
        slideAdType = in.readInt();
        listAdType = in.readByte() != 0;
        listAdTypeNew = in.readInt();
        width = in.readInt();
        height = in.readInt();
        pay = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to unparcel Bizhi objects. createFromParcel hands
     * the Parcel to the protected constructor, and newArray only allocates a null-filled array of
     * the requested size.
     */
    public static final Creator<Bizhi> CREATOR = new Creator<Bizhi>() {
        @Override
        public Bizhi createFromParcel(Parcel in) {
            return new Bizhi(in);
        }

        @Override
        public Bizhi[] newArray(int size) {
            return new Bizhi[size];
        }
    };

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. Each boolean is written as one byte, 1 for true and 0 for false:
     * collectionFlag true writes 1, which the constructor reads back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(smallUrl);
        dest.writeString(visitUrl);
        dest.writeString(movUrl);
        dest.writeString(gifUrl);
        dest.writeByte((byte) (collectionFlag ? 1 : 0));
        dest.writeByte((byte) (followFlag ? 1 : 0));
        dest.writeByte((byte) (buyState ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeString(authorAvatar);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeInt(comType);
        dest.writeString(statDataTypeKey);
        dest.writeString(remark);
        dest.writeInt(slideAdType);
        dest.writeByte((byte) (listAdType ? 1 : 0));
        dest.writeInt(listAdTypeNew);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (pay ? 1 : 0));

    }


}
