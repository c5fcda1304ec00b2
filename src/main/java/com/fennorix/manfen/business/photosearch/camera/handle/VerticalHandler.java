/*
 * Mirror of HorizontalHandler for a single vertical edge. That edge follows the touch, then TOP
 * and BOTTOM move equally so the height matches the width through minCropWa. A side crossing the
 * image margin is snapped, and the touched edge is recomputed.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.util.GeometryUtil;

class VerticalHandler extends EdgeHandler {

private Edge edge;

VerticalHandler(Edge edge) {
        super(null, edge);
        this.edge = edge;
        }

@Override
void resize(float x, float y, float minCropWa, Rect imageRect, float snapRadius) {

    // 先按触摸点调整该手柄的边缘。
    edge.adjustCoordinate(x, y, imageRect, snapRadius,minCropWa);

    // 然后对称地调整上下边缘，使高度与宽度按比例匹配。
    final float left = Edge.LEFT.getCoordinate();
    final float top = Edge.TOP.getCoordinate();
    final float right = Edge.RIGHT.getCoordinate();
    final float bottom = Edge.BOTTOM.getCoordinate();

    // 按比例算出的新高度
    final float newHeight = GeometryUtil.calculateHeight(left, right, minCropWa);

    // For example, top 50, bottom 250 and a new height of 180 give an offset of -10, which pulls
    // the edges in to 60 and 240.
    final float offset = (newHeight - (bottom - top)) / 2;
    Edge.TOP.setCoordinate(top - offset);
    Edge.BOTTOM.setCoordinate(bottom + offset);

    if (Edge.TOP.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, minCropWa)) {
        final float offset2 = Edge.TOP.snapToRect(imageRect);
        // Moving BOTTOM by the negated snap keeps the window centred vertically, and the touched
        // edge is then re-derived from the new height.
        Edge.BOTTOM.offset(-offset2);
        edge.adjustCoordinate(minCropWa);
    }
    if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, minCropWa)) {
        final float offset2 = Edge.BOTTOM.snapToRect(imageRect);
        Edge.TOP.offset(-offset2);
        edge.adjustCoordinate(minCropWa);
    }
}

}
