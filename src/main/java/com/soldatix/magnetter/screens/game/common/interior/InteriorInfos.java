/*
 * Stores interior infos for random selection. Each accepted info goes into a flat list and into an
 * above or below collection classified by platform type. The shared classifier matches an info to
 * a platform type when the info's landing fits within that type's width.
 */
package com.soldatix.magnetter.screens.game.common.interior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.TypeClassifiedArray;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;

public class InteriorInfos {
    private final static PlatformTypeClassifier classifier = new PlatformTypeClassifier();

    private final Array<InteriorInfo> interiors = new Array<>();
    private final TypeClassifiedArray<PlatformType, InteriorInfo> aboveInteriors = new TypeClassifiedArray<>(classifier, PlatformType.values());
    private final TypeClassifiedArray<PlatformType, InteriorInfo> belowInteriors = new TypeClassifiedArray<>(classifier, PlatformType.values());

    public void clear() {
        interiors.clear();
        aboveInteriors.clear();
        belowInteriors.clear();
    }

    public void addInfo(InteriorInfo info) {
        // Compares by identity, so only the very same instance counts as a duplicate.
        if (interiors.contains(info, true)) {
            Gdx.app.error("InteriorInfos", "Such info already added: " + info);
            return;
        }

        interiors.add(info);

        switch (info.placement) {
            case ABOVE:
                aboveInteriors.add(info);
                break;
            case BELOW:
                belowInteriors.add(info);
                break;
            default:
                Gdx.app.error("InteriorInfos", "Unknown interior placement: " + info.placement);
                break;
        }
    }

    /**
     * libGDX Array.random returns null while no info has been added.
     */
    public InteriorInfo getRandom() {
        return interiors.random();
    }

    public InteriorInfo getRandomAbove(PlatformType platformType) {
        return aboveInteriors.random(platformType);
    }

    public InteriorInfo getRandomBelow(PlatformType platformType) {
        return belowInteriors.random(platformType);
    }

    private static class PlatformTypeClassifier implements TypeClassifiedArray.TypeClassifier<PlatformType, InteriorInfo> {
        @Override
        public boolean belongTo(PlatformType type, InteriorInfo interiorInfo) {
            // Example: a landing of 0.9 fits a type of width 1.2 but not one of width 0.8, and
            // equal values match.
            return interiorInfo.landing <= type.width;
        }
    }
}
