/*
 * Stand-in for TinyPinyin's PinyinDict (not served by Maven Central): words whose reading
 * differs from the characters' default readings.
 */
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    String[] toPinyin(String word);
}
