/*
 * Swaps which attachment a slot shows for the pressed and released states, on top of the
 * superclass's own press and release visuals. The attachment present at construction is the
 * fallback for either state when it is left unset or its name is not found.
 */
package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

public abstract class SlotAttachBBHandler extends VisualBBHandler {

    protected final Slot slot;
    protected final Skeleton skeleton;

    private final Attachment origAttach;
    private Attachment attachDown, attachUp;

    public SlotAttachBBHandler(Skeleton skeleton, String slotName) {
        this.skeleton = skeleton;
        slot = skeleton.findSlot(slotName);
        // An unknown slot name leaves slot null and throws NullPointerException here.
        origAttach = slot.getAttachment();
    }

    public SlotAttachBBHandler attachUp(String attachName) {
        this.attachUp = findAttach(attachName);
        return this;
    }

    public SlotAttachBBHandler attachDown(String attachName) {
        this.attachDown = findAttach(attachName);
        return this;
    }

    @Override
    protected void visualizePress() {
        super.visualizePress();
        slot.setAttachment(attachDown != null ? attachDown : origAttach);
    }

    @Override
    protected void visualizeRelease() {
        super.visualizeRelease();
        slot.setAttachment(attachUp != null ? attachUp : origAttach);
    }

    private Attachment findAttach(String attachmentName) {
        // Looks up by the slot's own name, so only attachments registered for this slot can be
        // found.
        return skeleton.getAttachment(slot.getData().getName(), attachmentName);
    }
}
