package com.soldatix.common.scene2d.skin;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Skin that can take regions of several atlases (each under its own name prefix) and fonts that
 * are owned elsewhere, e.g. by an AssetManager. Disposing the skin disposes only what it created
 * itself (such as fonts its JSON loads from files), never those shared resources.
 */
public class SkinX extends Skin {

    private final Array<Disposable> ownDisposables = new Array<>();
    private boolean addingShared = false;

    /**
     * Registers every region as "prefix/region" (with "_index" appended for indexed regions, as
     * {@link Skin#addRegions} does). Nine-patch regions are registered as a NinePatch too.
     */
    public void addAtlasRegions(String prefix, TextureAtlas atlas) {
        addingShared = true;
        Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
        for (int i = 0; i < regions.size; i++) {
            TextureAtlas.AtlasRegion region = regions.get(i);
            String name = prefix + "/" + region.name;
            if (region.index != -1) {
                name += "_" + region.index;
            }
            add(name, region, TextureRegion.class);

            int[] splits = region.findValue("split");
            if (splits != null) {
                NinePatch patch = new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
                int[] pads = region.findValue("pad");
                if (pads != null) {
                    patch.setPadding(pads[0], pads[1], pads[2], pads[3]);
                }
                add(name, patch, NinePatch.class);
            }
        }
        addingShared = false;
    }

    public void addFont(String name, BitmapFont font) {
        addingShared = true;
        add(name, font, BitmapFont.class);
        addingShared = false;
    }

    @Override
    public void add(String name, Object resource, Class type) {
        super.add(name, resource, type);
        if (!addingShared && resource instanceof Disposable && !ownDisposables.contains((Disposable) resource, true)) {
            ownDisposables.add((Disposable) resource);
        }
    }

    @Override
    public void dispose() {
        for (int i = 0; i < ownDisposables.size; i++) {
            ownDisposables.get(i).dispose();
        }
        ownDisposables.clear();
    }
}
