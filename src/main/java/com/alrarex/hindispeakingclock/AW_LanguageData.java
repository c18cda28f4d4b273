/*
 * Plain holder for one language row: its display name, a selection flag and a locale code. The
 * values are set in the constructor and read through the three getters.
 */
package com.alrarex.hindispeakingclock;

public class AW_LanguageData {

    public String LanguageName;
    public boolean Languageset;
    public String Language_code;

    public AW_LanguageData(String name, boolean set, String code) {
        LanguageName = name;
        Languageset = set;
        Language_code = code;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public boolean getLanguageSet() {
        return Languageset;
    }

    public String getLanguageCode() {
        return Language_code;
    }
}
