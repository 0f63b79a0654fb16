/*
 * Holds one contact id with the list passed in, which is stored rather than copied, so addNumber
 * and getNumbers act on the caller's list; insertContacts puts the name first.
 */
package com.talberex.www.sync.contacts;

import java.util.ArrayList;

public class NamedContactGroup implements ContactGroup {
    private String contactId;
    private ArrayList numbers;

    public NamedContactGroup(String contactId, ArrayList numbers) {
        this.contactId = contactId;
        this.numbers = numbers;
    }

    @Override
    public String getContactId() {
        return this.contactId;
    }

    @Override
    public void addNumber(String value) {
        this.numbers.add(value);
    }

    @Override
    public ArrayList getNumbers() {
        return this.numbers;
    }
}
