/*
 * Plain serializable snapshot of a BoostInfo, keyed by the type's string key; from shares the
 * boost's own flags array rather than copying it.
 */
package com.soldatix.magnetter.screens.game.boosts;

import com.badlogic.gdx.utils.Array;

public class BoostJsonInfo {

    public String type;
    public int price;
    public boolean active;
    public Array<String> flags;

    public static BoostJsonInfo from(BoostInfo info) {
        BoostJsonInfo json = new BoostJsonInfo();
        json.type = info.getType().key;
        json.price = info.getPrice();
        json.flags = info.getFlags();
        json.active = info.isActive();

        return json;
    }
}
