/*
 * Computes a grid for tiling copies of an IdPhoto onto an area of width by height pixels. calc,
 * reached through the static wrapper or the Companion, scales a fixed 152 by 102 paper to the
 * given width. It then counts how many photos fit per row and column with an 8-unit gap, and falls
 * back to rotated counts when an upright count is zero. Finally it centers the grid by computing
 * start offsets. The result is a new mutable config whose setters make no checks.
 */
package com.norroro.pint.entity;

import com.welvetix.aipfuj.hzun.entity.IdPhoto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TypesettingPhotoConfig {
    /**
     * Single shared instance through which calc is reached; the marker-taking constructor ignores
     * its argument and only forwards to the private one.
     */
    public static final Companion Companion = new Companion(null);
    private int columns;
    private int drawHeight;
    private int drawWidth;
    private boolean needRotate;
    private int rows;
    private float scale;
    private int startX;
    private int startY;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TypesettingPhotoConfig calc(IdPhoto idPhoto, int width, int height) {
            Intrinsics.checkNotNullParameter(idPhoto, "idPhoto");
            TypesettingPhotoConfig typesettingPhotoConfig = new TypesettingPhotoConfig();
            int paperHeight = 102;
            int paperWidth = 152;
            typesettingPhotoConfig.setScale(((float) width) / paperWidth);
            // Integer division floors each count; for a printing size of 25 by 35, columns are 152
            // / 33 = 4 and rows are 102 / 43 = 2, so the upright branch is taken.
            int columnCount = paperWidth / (idPhoto.getPrintingWidth() + 8);
            int rowCount = paperHeight / (idPhoto.getPrintingHeight() + 8);
            int rotatedRowCount = paperHeight / (idPhoto.getPrintingWidth() + 8);
            int rotatedColumnCount = paperWidth / (idPhoto.getPrintingHeight() + 8);
            if (columnCount >= 1 && rowCount >= 1) {
                typesettingPhotoConfig.setColumns(columnCount);
                typesettingPhotoConfig.setRows(rowCount);
            } else {
                // the photo does not fit upright, lay it out rotated
                typesettingPhotoConfig.setNeedRotate(true);
                // The rotated counts are used unchecked, so they can also be zero, which makes the
                // gap total in that direction -8.
                typesettingPhotoConfig.setColumns(rotatedColumnCount);
                typesettingPhotoConfig.setRows(rotatedRowCount);
            }
            int columnGaps = (typesettingPhotoConfig.getColumns() - 1) * 8;
            int rowGaps = (typesettingPhotoConfig.getRows() - 1) * 8;
            // Draw sizes are truncated to int and keep the unrotated printing width and height
            // even when needRotate is set.
            typesettingPhotoConfig.setDrawWidth((int) (typesettingPhotoConfig.getScale() * idPhoto.getPrintingWidth()));
            typesettingPhotoConfig.setDrawHeight((int) (typesettingPhotoConfig.getScale() * idPhoto.getPrintingHeight()));
            // With width 1520 (scale 10) and the 4 by 2 example, drawWidth is 250 and startX is
            // (1520 - 1000 - 24) / 2 = 248; the gap total is not multiplied by scale.
            typesettingPhotoConfig.setStartX(((width - (typesettingPhotoConfig.getDrawWidth() * typesettingPhotoConfig.getColumns())) - columnGaps) / 2);
            typesettingPhotoConfig.setStartY(((height - (typesettingPhotoConfig.getDrawHeight() * typesettingPhotoConfig.getRows())) - rowGaps) / 2);
            return typesettingPhotoConfig;
        }
    }

    public static final TypesettingPhotoConfig calc(IdPhoto idPhoto, int width, int height) {
        return Companion.calc(idPhoto, width, height);
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getDrawHeight() {
        return this.drawHeight;
    }

    public final int getDrawWidth() {
        return this.drawWidth;
    }

    public final boolean getNeedRotate() {
        return this.needRotate;
    }

    public final int getRows() {
        return this.rows;
    }

    public final float getScale() {
        return this.scale;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public final void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public final void setNeedRotate(boolean needRotate) {
        this.needRotate = needRotate;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setStartX(int startX) {
        this.startX = startX;
    }

    public final void setStartY(int startY) {
        this.startY = startY;
    }
}
