/*
 * Pairs a pooled ContactInfo with a flag that tells whether the contact began or ended. The queue
 * can then carry both kinds in one ordered list.
 */
package com.soldatix.magnetter.screens.game.common.contacts;

import com.badlogic.gdx.utils.Pool;

public class ContactInfoWrapper implements Pool.Poolable {

    private boolean beginContact;
    private ContactInfo contactInfo;

    public ContactInfoWrapper() {
    }

    public ContactInfoWrapper init(ContactInfo contactInfo, boolean beginContact) {
        this.contactInfo = contactInfo;
        this.beginContact = beginContact;
        return this;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public boolean isBeginContact() {
        return beginContact;
    }

    /**
     * Only forgets the reference. The ContactInfo itself has to be freed to its own pool
     * separately.
     */
    @Override
    public void reset() {
        contactInfo = null;
        beginContact = false;
    }
}
