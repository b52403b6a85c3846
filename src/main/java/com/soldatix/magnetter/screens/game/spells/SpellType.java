/*
 * Lists the spells. Each constant's lowercase key is used to build localization keys such as
 * her_crush_desc.
 */
package com.soldatix.magnetter.screens.game.spells;

public enum SpellType {
    CRUSH("crush"),
    DEMOLITION("demolition"),
    DASH("dash"),
    LIGHTNING("lightning"),
    MUSIFY("musify"),
    BURST("burst"),
    TWIST("twist"),
    SPIDERAMA("spiderama"),
    ;

    SpellType(String key) {
        this.key = key;
    }

    private final String key;

    public String getKey() {
        return key;
    }
}
