/*
 * Static factories for one-shot actions that drive an entity's Spine skeleton and AnimationState.
 * Each factory gets an instance of the requested class from Actions.action, copies its arguments
 * into it and returns it. The Spine call itself happens only when the action's act runs. Argument
 * checks, such as an empty animation name or a missing listener, happen at that point too, not
 * here.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.esotericsoftware.spine.AnimationState;

public class ActionsSpine {

    /**
     * Replaces whatever is playing on trackIndex when it runs, unlike addAnimation, which queues.
     */
    public static SetAnimationAction setAnimation(int trackIndex, String animationName, boolean loop){
        final SetAnimationAction action = Actions.action(SetAnimationAction.class);
        action.setTrackIndex(trackIndex);
        action.setAnimationName(animationName);
        action.setLoop(loop);
        return action;
    }

    /**
     * Forwards with delay 0.
     */
    public static AddAnimationAction addAnimation(int trackIndex, String animationName, boolean loop){
        return addAnimation(trackIndex, animationName, loop, 0f);
    }

    /**
     * Queues animationName after the entries already on the track, passing delay through unchanged
     * to AnimationState.addAnimation.
     */
    public static AddAnimationAction addAnimation(int trackIndex, String animationName, boolean loop, float delay){
        final AddAnimationAction action = Actions.action(AddAnimationAction.class);
        action.setTrackIndex(trackIndex);
        action.setAnimationName(animationName);
        action.setLoop(loop);
        action.setDelay(delay);
        return action;
    }

    /**
     * trackIndex is passed to AnimationState.clearTrack as given, with no range check.
     */
    public static ClearTrackAction clearTrack(int trackIndex){
        final ClearTrackAction action = Actions.action(ClearTrackAction.class);
        action.setTrackIndex(trackIndex);
        return action;
    }

    /**
     * Stores the ALL_TRACKS sentinel instead of a track index, so act calls clearTracks.
     */
    public static ClearTrackAction clearAllTracks(){
        final ClearTrackAction action = Actions.action(ClearTrackAction.class);
        action.setClearAllTracks();
        return action;
    }

    /**
     * attachName may be null; only slotName is required when the action runs.
     */
    public static SetAttachmentAction setAttachment(String slotName, String attachName){
        final SetAttachmentAction action = Actions.action(SetAttachmentAction.class);
        action.setSlotName(slotName);
        action.setAttachName(attachName);
        return action;
    }

    /**
     * The same listener instance must later go to removeListener to detach it.
     */
    public static AddAnimationListenerAction addListener(AnimationState.AnimationStateListener listener){
        final AddAnimationListenerAction action = Actions.action(AddAnimationListenerAction.class);
        action.setListener(listener);
        return action;
    }

    /**
     * Pairs with addListener and needs the identical listener object.
     */
    public static RemoveAnimationListenerAction removeListener(AnimationState.AnimationStateListener listener){
        final RemoveAnimationListenerAction action = Actions.action(RemoveAnimationListenerAction.class);
        action.setListener(listener);
        return action;
    }

    /**
     * The value is applied to the whole AnimationState when the action runs, not to one track.
     */
    public static SetTimeScaleAction setTimeScale(float timeScale){
        final SetTimeScaleAction action = Actions.action(SetTimeScaleAction.class);
        action.setTimeScale(timeScale);
        return action;
    }

    /** Use with caution. */
    public static InstantAnimationUpdateAction instantAnimationUpdate(float time){
        final InstantAnimationUpdateAction action = Actions.action(InstantAnimationUpdateAction.class);
        // The whole time is applied in a single AnimationState.update when act runs, independent
        // of the frame delta.
        action.setTime(time);
        return action;
    }

}
