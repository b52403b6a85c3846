/*
 * Snapshot of one hero for SaveData: from copies the hero's type, state, unlock timestamp and
 * spell level out of a HeroInfo into the public fields of a new object.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;

public class HeroData {

    public HeroType heroType;
    public HeroInfo.HeroState heroState;
    public long unlockTimestamp;
    public int spellLevel;

    public static HeroData from(HeroInfo heroInfo) {
        HeroData heroData = new HeroData();
        heroData.heroType = heroInfo.getHeroType();
        heroData.heroState = heroInfo.getHeroState();
        heroData.unlockTimestamp = heroInfo.getUnlockTimestamp();
        heroData.spellLevel = heroInfo.getSpellInfo().getLevel();
        return heroData;
    }

}
