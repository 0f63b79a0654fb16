/*
 * Pairs a contact id with a list that callers can append to.
 */
package com.talberex.www.sync.contacts;

import java.util.ArrayList;

public interface ContactGroup {
    public String getContactId();

    public void addNumber(String value);

    public ArrayList getNumbers();
}
