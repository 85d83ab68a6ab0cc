package com.cynemex.ai38_v2.net.constants;

/**
 * Keys of the config the backend hands at login (LoginVO.getConfig).
 */
public enum SysConfigEnum {
    /** App id of the PPT service. */
    AITOOL_PPT_APPID("AITOOL_PPT_APPID"),
    /** Secret that signs the PPT service requests. */
    AITOOL_PPT_SECRET("AITOOL_PPT_SECRET"),
    /** Words that input may not contain, separated by "、". */
    AITOOL_BLACK_WORDS("AITOOL_BLACK_WORDS"),
    /** "true" when input goes through the backend's text check first. */
    AITOOL_ENABLE_TEXTCENSOR("AITOOL_ENABLE_TEXTCENSOR");

    private final String keyName;

    SysConfigEnum(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
