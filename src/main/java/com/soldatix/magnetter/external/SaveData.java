/*
 * Game state for cloud saves: currency amounts, high score, heroes and progress, built from
 * GameData by from, plus a hasNewerVersion flag.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;

public class SaveData {
    public static final int VERSION = 2;

    public Array<IntData> ankh;
    public Array<IntData> gold;
    public int highScore;
    public Array<HeroData> heroes;
    public boolean neverSynchronized;
    public ProgressData progressData;

    public boolean hasNewerVersion;

    /**
     * Ankh and gold each go into a one-element list whose IntData carries the amount, the given
     * UUID and the neverSynchronized flag; heroes and progress are copied through their own from
     * methods.
     */
    public static SaveData from(GameData gameData, String myUuid) {
        SaveData ret = new SaveData();
        ret.neverSynchronized = gameData.neverSynchronized;

        ret.ankh = new Array<>();
        IntData ankhData = new IntData().set(gameData.getAnkhAmount(), myUuid, gameData.neverSynchronized);
        ret.ankh.add(ankhData);

        ret.gold = new Array<>();
        IntData goldData = new IntData().set(gameData.getGoldAmount(), myUuid, gameData.neverSynchronized);
        ret.gold.add(goldData);

        ret.highScore = gameData.getHighScore();
        ret.heroes = new Array<>();
        for (HeroInfo heroInfo : gameData.getHeroesInfo()) {
            ret.heroes.add(HeroData.from(heroInfo));
        }
        ret.progressData = ProgressData.from(gameData.getProgressModel());
        return ret;
    }

    /**
     * Returns a save whose only set field is hasNewerVersion; the currency and hero lists and the
     * progress data stay null and the high score stays 0.
     */
    public static SaveData createForNewerVersion() {
        SaveData ret = new SaveData();
        ret.hasNewerVersion = true;
        return ret;
    }

    public void validate() {
    }
}
