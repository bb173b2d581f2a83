/*
 * Records the settings and output of one image compression: target width and height, quality (90
 * by default), output path, and a size text that starts as "0KB". equals and hashCode look only at
 * width, height and quality, so models with different paths or sizes still count as equal. copy
 * keeps those three settings and takes a new path.
 */
package com.welvetix.aipfuj.hzun.entity;

import kotlin.jvm.internal.Intrinsics;

public final class CompressModel {
    private int height;
    private int width;
    private int quality = 90;
    private String path = "";
    private String size = "0KB";

    public final int getHeight() {
        return this.height;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final String getSize() {
        return this.size;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setSize(String size) {
        Intrinsics.checkNotNullParameter(size, "<set-?>");
        this.size = size;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompressModel)) {
            return false;
        }
        CompressModel compressModel = (CompressModel) obj;
        return this.width == compressModel.width && this.height == compressModel.height && this.quality == compressModel.quality;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal models always get equal
        // hashes. For width 100, height 200 and quality 90: (100*31+200)*31+90 = 3300*31+90 =
        // 102390.
        return (((this.width * 31) + this.height) * 31) + this.quality;
    }

    public final CompressModel copy(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        CompressModel compressModel = new CompressModel();
        compressModel.width = this.width;
        compressModel.height = this.height;
        compressModel.quality = this.quality;
        // size is not copied, so the new model reports the default "0KB" until setSize is called.
        compressModel.path = path;
        return compressModel;
    }
}
