/*
 * Base for crop-window handles that move the shared LEFT, TOP, RIGHT and BOTTOM coordinates. Each
 * handle holds at most one horizontal and one vertical edge, plus a single EdgePair that
 * chooseEdges reorders in place. Subclasses implement resize, and adjustEdges moves whichever
 * edges are non-null straight to the touch point.
 */
package com.fennorix.manfen.business.photosearch.camera.handle;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.edge.EdgePair;
import com.fennorix.manfen.business.photosearch.camera.util.GeometryUtil;

abstract  class EdgeHandler {
    private Edge horizontal;
    private  Edge vertical;
    /**
     * One pair object lasts for the handler's lifetime, and both getEdges and chooseEdges return
     * it, so callers see each later reordering.
     */
    private EdgePair edges;
    /**
     * Builds the rectangle the touch would give by putting x or y in place of the edges this
     * handle owns. For example, with RIGHT and BOTTOM, LEFT at 0, TOP at 0 and a touch at
     * (200,100), the rectangle 0,0 to 200,100 is passed to calculateAspectRatio.
     */
    private float diagonalOffset(float x,float y){
        final float compX = vertical == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        final float compY = horizontal == Edge.TOP ? y : Edge.TOP.getCoordinate();
        final float compX2 = vertical == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        final float compY2 = horizontal == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        return GeometryUtil.calculateAspectRatio(compX,compY,compX2,compY2);
    }
    EdgeHandler(Edge horizontal,Edge vertical){
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edges = new EdgePair(this.horizontal, this.vertical);
    }
    EdgePair getEdges() {
        return edges;
    }

    /**
     * 调整裁剪窗口的边缘
     *
     * @param x          用户触摸的新坐标的X.
     * @param y          用户触摸的新坐标的Y.
     * @param imageRect  调整不能超过这里的范围
     * @param snapRadius 捕捉到矩形的边距
     */
    abstract void resize(float x,float y,float minCropWa,Rect imageRect,float snapRadius);
    /**
     * 将该句柄的边缘移动到指定的x和y，同时保持裁剪窗口在“imageRect”内。
     *
     * @param x          用户触摸的x坐标.
     * @param y          用户触摸的y坐标.
     * @param imageRect  画面尺寸
     * @param snapRadius 捕捉到矩形的边距
     */
    void adjustEdges(float x, float y, Rect imageRect, float snapRadius) {
        final EdgePair edges = this.getEdges();
        final Edge primaryEdge = edges.first;
        final Edge secondaryEdge = edges.second;

        // Subclasses pass null for edges they do not own, so each edge is checked before it is
        // moved.
        if (primaryEdge != null) {
            primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius,1.f);
        }

        if (secondaryEdge != null) {
            secondaryEdge.adjustCoordinate(x, y, imageRect, snapRadius,1.f);
        }
    }
    /**
     * 根据触摸点算出的宽高比与给定值的比较，选择主边缘和次边缘。
     */
    EdgePair chooseEdges(float x, float y, float minCropWa) {

        final float diagonalOffset = diagonalOffset(x, y);

        if (diagonalOffset > minCropWa) {
            edges.first = vertical;
            edges.second = horizontal;
        } else {
            edges.first = horizontal;
            edges.second = vertical;
        }
        return edges;
    }
}
