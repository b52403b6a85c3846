package com.soldatix.magnetter.screens.game.common;

public class HangWiresEquationHandler {

    /**
     * @param y1 Neighbour platform top Y edge.
     * @param y2 Close platform top Y edge.
     * @param sag Part of an abysm from which the algo takes a Y coordinate for the mid point.
     */
    public static void evaluate(ParabolicEquation eq, float x1, float y1, float x2, float y2, float sag) {
        float midX = (x1 + x2) * 0.5f;
        // The midpoint drops below the average height by sag times the height difference, so equal
        // heights give a straight wire.
        float midY = (y1 + y2) * 0.5f - Math.abs(y1 - y2) * sag;
        eq.evaluate(x1, y1, midX, midY, x2, y2);
    }

}
