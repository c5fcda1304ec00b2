/*
 * Drags the whole crop window without resizing it. All four Edge coordinates shift so the window's
 * centre lands on the touch point. Then, on each axis, at most one edge that crossed the image
 * margin is snapped back, and its opposite edge is shifted by the same amount. This handler owns
 * no edges, so resize ignores minCropWa and goes straight to this adjustEdges.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;

/**
 * 只允许在图像边界内平移的裁剪工具
 */
class MoveHandler extends EdgeHandler {

    MoveHandler() {
        super(null, null);
    }

    @Override
    void resize(float x, float y, float minCropWa, Rect imageRect, float snapRadius) {
        adjustEdges(x, y, imageRect, snapRadius);
    }

    @Override
    void adjustEdges(float x, float y, Rect imageRect, float snapRadius) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        final float oldCenterX = (left + right) / 2f;
        final float oldCenterY = (top + bottom) / 2f;

        // Offsets are measured from the centre. For example, left 100 and right 300 give a centre
        // of 200, so a touch at x 250 moves both sides by 50, to 150 and 350.
        final float offsetX = x - oldCenterX;
        final float offsetY = y - oldCenterY;

        // 调整所有边缘，以便我们平移整个窗口。
        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);

        // 检查每个边缘是否超出矩形。
        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius)) {
            final float offset = Edge.LEFT.snapToRect(imageRect);
            // The opposite edge gets the same offset, so the window keeps its width instead of
            // shrinking.
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius)) {
            final float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(offset);
        }

        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius)) {
            final float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius)) {
            final float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset);
        }
    }

}
