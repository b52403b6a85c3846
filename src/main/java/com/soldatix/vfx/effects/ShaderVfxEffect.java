package com.soldatix.vfx.effects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.vfx.VfxRenderContext;
import com.soldatix.vfx.framebuffer.VfxFrameBuffer;

/**
 * Base of effects made of one shader pass over the viewport quad. Owns the program.
 */
public abstract class ShaderVfxEffect implements Disposable {

    protected final ShaderProgram program;

    public ShaderVfxEffect(ShaderProgram program) {
        this.program = program;
    }

    public void update(float delta) {
    }

    @Override
    public void dispose() {
        program.dispose();
    }

    /** Draws the quad with the program into dst; binds dst for the call unless it is drawing. */
    protected void renderShader(VfxRenderContext context, VfxFrameBuffer dst) {
        boolean manualBinding = !dst.isDrawing();
        if (manualBinding) dst.begin();

        program.bind();
        context.getViewportMesh().render(program);

        if (manualBinding) dst.end();
    }

    protected void setUniform(String name, float value) {
        program.bind();
        program.setUniformf(name, value);
    }

    protected void setUniform(String name, Vector2 value) {
        program.bind();
        program.setUniformf(name, value);
    }

    protected void setUniform(String name, Vector3 value) {
        program.bind();
        program.setUniformf(name, value);
    }
}
