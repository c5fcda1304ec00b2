/*
 * Keeps the crop window's geometry as one mutable coordinate per enum constant. Because of this,
 * every caller shares a single window. The touch overload moves an edge to a point, snapping it to
 * the image bounds and keeping the minimum size. The aspect overload recomputes an edge from the
 * other three. isNewRectangleOutOfBounds runs a snap on a copy to test the result without changing
 * state.
 */
package com.fennorix.manfen.business.photosearch.camera.edge;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.util.GeometryUtil;

/**
 * 裁剪窗口的四条边，每条边保存自己的坐标（视图像素）。全局只有一个裁剪窗口。
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** 裁剪窗口的最小边长 */
    public static final int MIN_CROP_LENGTH_PX = 40;

    /**
     * Shared state: each constant's value is global, so LEFT, TOP, RIGHT and BOTTOM together form
     * the one window.
     */
    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * 把这条边移到触摸点：离图像边界不到 snapRadius（或越界）时贴到边界上，
     * 并与对边保持最小边长（固定比例时另一方向也不小于最小边长）。
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        // For an aspect ratio of 2, minWidth is max(40, 80) = 80 and minHeight is max(40, 20) =
        // 40. This keeps both sides at least 40 px when the ratio is held.
        final float minWidth = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio);
        final float minHeight = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio);
        switch (this) {
            case LEFT:
                // With left = 0 and snapRadius = 10, a touch at x = 6 or x = -5 both land on 0. A
                // touch at x = 30 stays at 30.
                coordinate = x - imageRect.left < snapRadius ? imageRect.left : x;
                // The edge is clamped after snapping, so the minimum width beats the snap when the
                // two conflict.
                coordinate = Math.min(coordinate, RIGHT.coordinate - minWidth);
                break;
            case TOP:
                coordinate = y - imageRect.top < snapRadius ? imageRect.top : y;
                coordinate = Math.min(coordinate, BOTTOM.coordinate - minHeight);
                break;
            case RIGHT:
                coordinate = imageRect.right - x < snapRadius ? imageRect.right : x;
                coordinate = Math.max(coordinate, LEFT.coordinate + minWidth);
                break;
            case BOTTOM:
                coordinate = imageRect.bottom - y < snapRadius ? imageRect.bottom : y;
                coordinate = Math.max(coordinate, TOP.coordinate + minHeight);
                break;
        }
    }

    /**
     * 由另外三条边和宽高比重新算出这条边
     */
    public void adjustCoordinate(float aspectRatio) {
        coordinate = derived(LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate, aspectRatio);
    }

    private float derived(float left, float top, float right, float bottom, float aspectRatio) {
        switch (this) {
            case LEFT:
                // With top 0, bottom 100, ratio 1.5 and right 200, LEFT becomes 200 - 150 = 50.
                return right - GeometryUtil.calculateWidth(top, bottom, aspectRatio);
            case TOP:
                return bottom - GeometryUtil.calculateHeight(left, right, aspectRatio);
            case RIGHT:
                return left + GeometryUtil.calculateWidth(top, bottom, aspectRatio);
            default:
                return top + GeometryUtil.calculateHeight(left, right, aspectRatio);
        }
    }

    /**
     * 离图像边界不到 margin，或已越界
     */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * 贴到图像边界上，返回移动的距离
     */
    public float snapToRect(Rect imageRect) {
        final float old = coordinate;
        coordinate = bound(imageRect);
        return coordinate - old;
    }

    private float bound(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    /**
     * 若 edge 贴到图像边界、其对边反向移动同样距离、这条边再按比例算出，窗口是否会超出图像
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        // The array works on a copy of the coordinates in ordinal order (LEFT, TOP, RIGHT,
        // BOTTOM), so the real edges are never modified.
        final float[] c = {LEFT.coordinate, TOP.coordinate, RIGHT.coordinate, BOTTOM.coordinate};
        final float moved = edge.bound(imageRect) - c[edge.ordinal()];
        c[edge.ordinal()] += moved;
        // Adding 2 modulo 4 selects the opposite edge. If LEFT moves by -10, RIGHT moves by +10,
        // which keeps the width the same.
        c[(edge.ordinal() + 2) % 4] -= moved;
        c[ordinal()] = derived(c[0], c[1], c[2], c[3], aspectRatio);
        return c[0] < imageRect.left || c[1] < imageRect.top || c[2] > imageRect.right || c[3] > imageRect.bottom;
    }
}
