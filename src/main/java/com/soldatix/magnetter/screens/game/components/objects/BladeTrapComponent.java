/*
 * Holds references to a left and a right leaf object, assigned together by init. reset clears
 * both, so a pooled instance keeps no leaves from its previous use.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;

public class BladeTrapComponent implements Component, Pool.Poolable {

    public BladeTrapLeaf leftLeaf;
    public BladeTrapLeaf rightLeaf;

    public BladeTrapComponent init(BladeTrapLeaf leftLeaf, BladeTrapLeaf rightLeaf) {
        this.leftLeaf = leftLeaf;
        this.rightLeaf = rightLeaf;
        return this;
    }

    @Override
    public void reset() {
        leftLeaf = null;
        rightLeaf = null;
    }
}
