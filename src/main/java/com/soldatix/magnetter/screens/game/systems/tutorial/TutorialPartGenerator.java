package com.soldatix.magnetter.screens.game.systems.tutorial;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;

/**
 * A tutorial part generator. beforeGeneration runs once per part before its first generate, and
 * generate may be called again while the part isn't completed.
 */
public interface TutorialPartGenerator {
    void beforeGeneration(Entity hero);
    /**
     * startY is already NEXT_GEN_DIST above the hero. The returned y is the height the hero must
     * pass before the next part is decided.
     */
    float generate(float startY, PlatformAngleEvaluator angleEvaluator);

    /** Whether the completion criteria of this part are met. */
    boolean isPartCompleted();
}
