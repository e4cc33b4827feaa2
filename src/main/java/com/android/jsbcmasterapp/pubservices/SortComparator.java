/*
 * Compares two services by their word field first, mapping null to "#" and placing "#" after every
 * other word, and breaks ties by pinyin, with null counting as empty.
 */
package com.android.jsbcmasterapp.pubservices;

import java.util.Comparator;

/**
 * Orders services by index letter A–Z ("#" last), then by pinyin.
 */
public class SortComparator implements Comparator<PublicServiceBean> {
    @Override
    public int compare(PublicServiceBean a, PublicServiceBean b) {
        String wa = a.word == null ? "#" : a.word, wb = b.word == null ? "#" : b.word;
        if (!wa.equals(wb)) {
            if ("#".equals(wa)) return 1;
            if ("#".equals(wb)) return -1;
            // Both words are compared as plain strings by code unit, so "A" comes before "B".
            return wa.compareTo(wb);
        }
        return (a.pinyin == null ? "" : a.pinyin).compareTo(b.pinyin == null ? "" : b.pinyin);
    }
}
