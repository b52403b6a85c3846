/*
 * Holds the size of the effect buffers and one full-viewport quad that every effect draws with.
 * The size is set at construction and replaced by resize. The mesh is built once per context,
 * needs a live GL context to be created, and is released only through dispose.
 */
package com.soldatix.vfx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

/**
 * What effects need to render: the buffer size and a quad that covers the whole viewport (clip
 * space, attributes a_position and a_texCoord0).
 */
public class VfxRenderContext implements Disposable {

    private final ViewportQuadMesh viewportMesh;
    private int bufferWidth;
    private int bufferHeight;

    public VfxRenderContext(int bufferWidth, int bufferHeight) {
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
        this.viewportMesh = new ViewportQuadMesh();
    }

    /**
     * Only stores the new numbers. The quad is in clip space, so it fits any size and is not
     * rebuilt.
     */
    public void resize(int bufferWidth, int bufferHeight) {
        this.bufferWidth = bufferWidth;
        this.bufferHeight = bufferHeight;
    }

    public int getBufferWidth() {
        return bufferWidth;
    }

    public int getBufferHeight() {
        return bufferHeight;
    }

    public ViewportQuadMesh getViewportMesh() {
        return viewportMesh;
    }

    @Override
    public void dispose() {
        viewportMesh.dispose();
    }

    public static class ViewportQuadMesh implements Disposable {
        /**
         * The corners run counter-clockwise from bottom-left, so the fan draws triangles (0,1,2)
         * and (0,2,3). Texture v is 0 at the bottom, which matches GL's bottom-up origin for frame
         * buffer textures.
         */
        private static final float[] VERTICES = {
                // x, y, u, v
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                1f, 1f, 1f, 1f,
                -1f, 1f, 0f, 1f};

        private final Mesh mesh;

        public ViewportQuadMesh() {
            // Static mesh with four vertices and no index buffer; the "0" suffix names the
            // coordinates of the first texture unit.
            mesh = new Mesh(true, 4, 0,
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
            mesh.setVertices(VERTICES);
        }

        /** The program must be bound. */
        public void render(ShaderProgram program) {
            // Without indices the fan uses the four vertices in stored order, giving two triangles
            // that cover the viewport.
            mesh.render(program, GL20.GL_TRIANGLE_FAN);
        }

        @Override
        public void dispose() {
            mesh.dispose();
        }
    }
}
