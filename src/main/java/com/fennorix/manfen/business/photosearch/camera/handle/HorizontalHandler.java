/*
 * Resizes from a single horizontal edge. That edge follows the touch, then LEFT and RIGHT move out
 * or in by equal amounts so the width matches the new height through minCropWa. A side pushed past
 * the image margin is snapped, and the touched edge is then recomputed.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.util.GeometryUtil;

class HorizontalHandler extends EdgeHandler {

    private Edge edge;

    HorizontalHandler(Edge edge) {
        super(edge, null);
        this.edge = edge;
    }

    @Override
    void resize(float x, float y, float minCropWa, Rect imageRect, float snapRadius) {

        // 先按触摸点调整该手柄的边缘。
        edge.adjustCoordinate(x, y, imageRect, snapRadius, minCropWa);

        // 然后对称地调整左右边缘，使宽度与高度按比例匹配。
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // 按比例算出的新宽度
        final float newWidth = GeometryUtil.calculateWidth(top, bottom,  minCropWa);

        // Half the width change goes to each side, which keeps the centre fixed. For example, left
        // 100, right 300 and a new width of 260 give an offset of 30, so the sides move to 70 and
        // 330.
        final float offset = (newWidth - (right - left)) / 2;
        Edge.LEFT.setCoordinate(left - offset);
        Edge.RIGHT.setCoordinate(right + offset);

        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, minCropWa)) {
            final float offset2 = Edge.LEFT.snapToRect(imageRect);
            // The opposite edge moves against the snap rather than with it as in MoveHandler, so
            // the window stays centred.
            Edge.RIGHT.offset(-offset2);
            edge.adjustCoordinate(minCropWa);
        }

        if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, minCropWa)) {
            final float offset2 = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(-offset2);
            edge.adjustCoordinate(minCropWa);
        }

    }

}
