package com.soldatix.magnetter.common.imageutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;

/**
 * Pixmap helpers that rely on NIO buffers and PNG encoding, which the WebGL backend lacks.
 */
public class GwtIncompatibleImageUtils {

    /**
     * Reads the pixels of the frame buffer, which must be bound (between begin and end), into
     * the RGBA8888 pixmap of the same size, flipped so that the first row is the top one.
     */
    public static void readFboIntoPixmap(FrameBuffer fbo, Pixmap pixmap) {
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, pixmap.getWidth(), pixmap.getHeight(), true);
        ByteBuffer buffer = pixmap.getPixels();
        BufferUtils.copy(pixels, 0, buffer, pixels.length);
    }

    public static void writePNG(FileHandle file, Pixmap pixmap) {
        PixmapIO.writePNG(file, pixmap);
    }
}
