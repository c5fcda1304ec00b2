/*
 * Holds two edges in public, mutable fields that callers read and reassign directly.
 */
package com.fennorix.manfen.business.photosearch.camera.edge;

/**
 * 一个手柄所移动的两条边：first 跟随触摸点，second 随之调整
 */
public class EdgePair {

    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
