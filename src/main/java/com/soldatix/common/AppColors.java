/*
 * Loads named colors from a text file into the global libGDX color table, and optionally into a
 * skin, so they can be looked up by name.
 */
package com.soldatix.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;

public class AppColors {
    private static final String TAG = AppColors.class.getSimpleName();

    private static final String COMMENT = "//";

    public static void registerColors(FileHandle file){
        registerColors(file, null);
    }

    public static void registerColors(FileHandle file, Skin addToSkin) {
        // Reads with a 2 KB buffer; the finally block closes the reader whether parsing ends
        // normally or throws.
        BufferedReader reader = file.reader(2 * 1024);
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(COMMENT) || line.isEmpty()) continue;

                String delims = " ";
                // Splits on a single space, so each entry must be exactly a name and a hex color,
                // e.g. "accent ff8800"; two spaces in a row yield an empty token and fail the
                // length check.
                String[] strings = line.split(delims);

                if (strings.length != 2) {
                    throw new IllegalStateException("Wrong format: " + line);
                }

                String name = strings[0];
                Color color = Color.valueOf(strings[1]);

                Colors.put(name, color);

                if (addToSkin != null) {
                    addToSkin.add(name, color, Color.class);
                }
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            StreamUtils.closeQuietly(reader);
        }
    }
}
