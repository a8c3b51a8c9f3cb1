package net.tortara.runtopia.app.login.country_code;

/**
 * Spells a name in pinyin for the country list's index letters: Chinese characters become their
 * first pinyin reading (lower case, no tone), other characters stay as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getPinyin(String text) {
        return CountryListLoader.toPinyin(text);
    }
}
