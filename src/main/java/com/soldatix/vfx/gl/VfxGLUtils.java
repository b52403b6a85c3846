package com.soldatix.vfx.gl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.IntBuffer;

public class VfxGLUtils {
    // glGetIntegerv may write up to 16 values on some backends.
    private static final IntBuffer tmpIntBuf = BufferUtils.newIntBuffer(16);

    public static ShaderProgram compileShader(FileHandle vertexFile, FileHandle fragmentFile) {
        return compileShader(vertexFile.readString(), fragmentFile.readString(),
                vertexFile.name() + " / " + fragmentFile.name());
    }

    public static ShaderProgram compileShader(String vertexSrc, String fragmentSrc, String name) {
        ShaderProgram program = new ShaderProgram(vertexSrc, fragmentSrc);
        if (!program.isCompiled()) {
            String log = program.getLog();
            program.dispose();
            throw new GdxRuntimeException("Error compiling shader " + name + ": " + log);
        }
        return program;
    }

    /** Handle of the frame buffer currently bound for drawing (0 or the platform default for the screen). */
    public static int getBoundFboHandle() {
        IntBuffer buf = tmpIntBuf;
        buf.clear();
        Gdx.gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, buf);
        return buf.get(0);
    }

    /** Fills out with the current viewport: x, y, width, height. */
    public static int[] getViewport(int[] out) {
        IntBuffer buf = tmpIntBuf;
        buf.clear();
        Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, buf);
        for (int i = 0; i < 4; i++) out[i] = buf.get(i);
        return out;
    }
}
