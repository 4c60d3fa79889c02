package com.ralretra.online.offline.musicplayer.free.util.language;

/**
 * Languages the user can pick, each with the language code stored and applied as its locale.
 */
public enum LanguageType {
    ENGLISH("en"),
    CHINESE("zh"),
    JAPANESE("ja"),
    KOREAN("ko"),
    SPANISH("es"),
    PORTUGUESE("pt"),
    INDONESIAN("in"),
    FRENCH("fr"),
    GERMAN("de");

    private String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
