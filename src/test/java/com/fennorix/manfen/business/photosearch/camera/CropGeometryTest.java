package com.fennorix.manfen.business.photosearch.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.handle.Handle;

import org.junit.Before;
import org.junit.Test;

/** The crop handlers moving the window's edges over an image shown at (0,0)-(400,300). */
public class CropGeometryTest {

    private final Rect image = new Rect(0, 0, 400, 300);
    private static final float SNAP = 5;

    @Before
    public void window() {
        set(100, 100, 300, 200);
    }

    private static void set(float l, float t, float r, float b) {
        Edge.LEFT.setCoordinate(l);
        Edge.TOP.setCoordinate(t);
        Edge.RIGHT.setCoordinate(r);
        Edge.BOTTOM.setCoordinate(b);
    }

    private static void assertWindow(float l, float t, float r, float b) {
        assertEquals(l, Edge.LEFT.getCoordinate(), 0.01f);
        assertEquals(t, Edge.TOP.getCoordinate(), 0.01f);
        assertEquals(r, Edge.RIGHT.getCoordinate(), 0.01f);
        assertEquals(b, Edge.BOTTOM.getCoordinate(), 0.01f);
    }

    @Test
    public void freeCornerFollowsTouchSnapsToImageAndKeepsMinimum() {
        Handle.TOP_LEFT.updateCropWindow(50, 60, image, SNAP);
        assertWindow(50, 60, 300, 200);
        Handle.BOTTOM_RIGHT.updateCropWindow(397, 330, image, SNAP);
        assertWindow(50, 60, 400, 300);
        Handle.LEFT.updateCropWindow(390, 10, image, SNAP);
        assertWindow(400 - Edge.MIN_CROP_LENGTH_PX, 60, 400, 300);
    }

    @Test
    public void fixedRatioCornerKeepsRatioAndSnapsDerivedEdge() {
        // ratio 2: the touch makes the window too tall, so TOP leads and LEFT follows
        Handle.TOP_LEFT.updateCropWindow(250, 50, 2f, image, SNAP);
        assertWindow(0, 50, 300, 200);
        // LEFT would leave the image: it snaps to 0 and TOP is derived again from the width
        set(100, 100, 300, 200);
        Handle.TOP_LEFT.updateCropWindow(100, 20, 2f, image, SNAP);
        assertWindow(0, 50, 300, 200);
    }

    @Test
    public void fixedRatioSideKeepsCentreAndSnaps() {
        Handle.TOP.updateCropWindow(0, 75, 2f, image, SNAP);
        assertWindow(75, 75, 325, 200);
        // LEFT would leave the image: it snaps, RIGHT moves back as much, TOP follows the width
        set(20, 100, 280, 200);
        Handle.TOP.updateCropWindow(0, 40, 2f, image, SNAP);
        assertWindow(0, 50, 300, 200);
    }

    @Test
    public void moveKeepsSizeAndSnapsToImage() {
        Handle.CENTER.updateCropWindow(250, 160, image, SNAP);
        assertWindow(150, 110, 350, 210);
        Handle.CENTER.updateCropWindow(380, 20, 2f, image, SNAP);
        assertWindow(200, 0, 400, 100);
    }
}
