package com.soldatix.vfx.framebuffer;

import com.badlogic.gdx.graphics.Color;

/**
 * Two buffers that trade roles: an effect reads the source buffer and writes the destination
 * buffer. Between begin and end the destination buffer is the one bound.
 */
public class VfxPingPongWrapper {

    private VfxFrameBuffer bufSrc;
    private VfxFrameBuffer bufDst;
    private boolean capturing;

    public VfxPingPongWrapper(VfxFrameBuffer bufSrc, VfxFrameBuffer bufDst) {
        this.bufSrc = bufSrc;
        this.bufDst = bufDst;
    }

    public void begin() {
        capturing = true;
        bufDst.begin();
    }

    public void end() {
        capturing = false;
        bufDst.end();
    }

    /** The last result becomes the source. While started, drawing moves to the new destination. */
    public void swap() {
        if (capturing) bufDst.end();

        VfxFrameBuffer tmp = bufSrc;
        bufSrc = bufDst;
        bufDst = tmp;

        if (capturing) bufDst.begin();
    }

    public VfxFrameBuffer getSrcBuffer() {
        return bufSrc;
    }

    public VfxFrameBuffer getDstBuffer() {
        return bufDst;
    }

    public void cleanUpBuffers(Color color) {
        bufSrc.clear(color);
        bufDst.clear(color);
    }
}
