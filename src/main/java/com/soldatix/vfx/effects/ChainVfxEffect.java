package com.soldatix.vfx.effects;

import com.badlogic.gdx.utils.Disposable;
import com.soldatix.vfx.VfxRenderContext;
import com.soldatix.vfx.framebuffer.VfxPingPongWrapper;

/**
 * An effect of the VfxManager chain: renders the source buffer of the ping-pong pair into its
 * destination buffer.
 */
public interface ChainVfxEffect extends Disposable {

    void render(VfxRenderContext context, VfxPingPongWrapper buffers);

    /** Called with the buffer size when added to a manager and when the manager resizes. */
    void resize(int width, int height);

    /** Sends all uniform values to the program again. */
    void rebind();

    void update(float delta);
}
