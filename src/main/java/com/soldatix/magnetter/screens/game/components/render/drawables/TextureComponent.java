/*
 * Pairs a Texture with its path string for an entity. Reset only drops both references and does
 * not dispose the texture.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Pool;

public class TextureComponent implements Component, Pool.Poolable {

    public String texturePath;
    public Texture texture;

    public TextureComponent init(Texture texture, String texturePath) {
        this.texturePath = texturePath;
        this.texture = texture;

        return this;
    }

    @Override
    public void reset() {
        texturePath = null;
        texture = null;
    }

}
