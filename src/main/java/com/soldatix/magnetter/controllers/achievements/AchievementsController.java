/*
 * Creates the four achievement controllers and initializes each as it is added, so each subscribes
 * at once unless its achievement is already completed; the array keeps them referenced.
 */
package com.soldatix.magnetter.controllers.achievements;

import com.badlogic.gdx.utils.Array;

public class AchievementsController {

    private final Array<AchievementController> controllers = new Array<>();

    public AchievementsController() {
        addController(new UnlockFirstStageAchievementController());
        addController(new UnlockSecondStageAchievementController());
        addController(new OwnWholeProgressTreeAchievementController());
        addController(new UnlockHeroesAchievementController());
    }

    private void addController(AchievementController controller){
        controllers.add(controller);
        controller.init();
    }
}
