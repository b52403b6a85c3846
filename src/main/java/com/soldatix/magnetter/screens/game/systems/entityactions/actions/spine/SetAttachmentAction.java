/*
 * One-shot action that sets or clears an attachment in a named slot of the entity's Spine
 * skeleton, then completes at once. reset clears both names, so a reused instance must be given a
 * slot again.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class SetAttachmentAction extends Action {
    private String slotName;
    private String attachName;

    @Override
    public void reset() {
        super.reset();
        slotName = null;
        attachName = null;
    }

    @Override
    public boolean act(float delta) {
        // Only the slot is required. A null attachName is passed through to setAttachment.
        if (slotName == null) throw new NullPointerException("slotName is not set");

        // Yes, it is allowed to be setting attachment to null.
        Mappers.SKELETON.get(entity).skeleton.setAttachment(slotName, attachName);
        return true;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

}
