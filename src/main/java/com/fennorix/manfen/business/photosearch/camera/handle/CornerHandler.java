/*
 * Resizes the crop window from a corner: chooseEdges orders the two edges by touch position, the
 * leading edge follows the finger and the other is recomputed from minCropWa.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.edge.EdgePair;

/**
 * 只允许在图像边界内调整大小的裁剪工具
 */
class CornerHandler extends EdgeHandler {

    CornerHandler(Edge edge1, Edge edge2) {
        super(edge1, edge2);
    }

    @Override
    void resize(float x, float y, float minCropWa, Rect imageRect, float snapRadius) {
        final EdgePair edgePair = chooseEdges(x,y,minCropWa);
        final Edge primaryEdge = edgePair.first;
        final Edge secondaryEdge = edgePair.second;

        primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, minCropWa);
        secondaryEdge.adjustCoordinate(minCropWa);

        if (secondaryEdge.isOutsideMargin(imageRect, snapRadius)) {
            secondaryEdge.snapToRect(imageRect);
            // Snapping moved the second edge, so the leading edge is recomputed from the snapped
            // one instead of keeping its touch position.
            primaryEdge.adjustCoordinate(minCropWa);
        }
    }

}
