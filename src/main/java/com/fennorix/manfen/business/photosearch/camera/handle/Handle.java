/*
 * Maps each draggable handle to an edge handler built for that handle's edges. Corners get two
 * edges, sides get one, and the centre gets none. Both update methods only forward the touch point
 * to that handler.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;

/**
 * 裁剪窗口上可拖动的手柄，每个手柄交给对应的 EdgeHandler 移动边缘
 */
public enum Handle {
    TOP_LEFT(new CornerHandler(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerHandler(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerHandler(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerHandler(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new VerticalHandler(Edge.LEFT)),
    TOP(new HorizontalHandler(Edge.TOP)),
    RIGHT(new VerticalHandler(Edge.RIGHT)),
    BOTTOM(new HorizontalHandler(Edge.BOTTOM)),
    CENTER(new MoveHandler());

    private final EdgeHandler handler;

    Handle(EdgeHandler handler) {
        this.handler = handler;
    }

    /** 自由比例 */
    public void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        // For free-ratio drags, the touch goes to the handler's adjustEdges.
        handler.adjustEdges(x, y, imageRect, snapRadius);
    }

    /** 固定比例 aspectRatio（宽/高） */
    public void updateCropWindow(float x, float y, float aspectRatio, Rect imageRect, float snapRadius) {
        // When a fixed ratio is set, the handler's resize receives the ratio together with the
        // touch point.
        handler.resize(x, y, aspectRatio, imageRect, snapRadius);
    }
}
