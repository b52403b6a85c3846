/*
 * Keeps one int hash that identifies a texture for an entity. The hash is given directly, taken
 * from a Texture's hashCode, or taken from the first texture of an atlas.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Pool;

public class RefTextureHashComponent implements Component, Pool.Poolable {

    public int hash = 0;

    /**
     * Leaves hash at its current value, which is 0 for a fresh or reset instance.
     */
    public RefTextureHashComponent init() {
        return this;
    }

    public RefTextureHashComponent init(int hash) {
        this.hash = hash;
        return this;
    }

    public RefTextureHashComponent init(Texture texture) {
        this.hash = texture.hashCode();
        return this;
    }

    public RefTextureHashComponent init(TextureAtlas atlas) {
        // Only the atlas's first texture counts, so a multi-page atlas is identified by its first
        // page. An empty atlas makes first() throw.
        this.hash = atlas.getTextures().first().hashCode();
        return this;
    }

    @Override
    public void reset() {
        hash = 0;
    }

}
