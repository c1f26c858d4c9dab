package com.raltedor.pdf.loader.model;

import java.util.Locale;

/**
 * The uri schemes a pdf can be loaded from; anything else is UNKNOWN.
 */
public enum Scheme {
    HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), UNKNOWN("");

    private final String uriPrefix;

    Scheme(String scheme) {
        uriPrefix = scheme + "://";
    }

    /**
     * 根据uri获取对应的Scheme
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            String lowerUri = uri.toLowerCase(Locale.US);
            for (Scheme s : values()) {
                if (s != UNKNOWN && lowerUri.startsWith(s.uriPrefix)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * 去掉uri的前缀，例如 "assets://a.pdf" -> "a.pdf"
     */
    public String crop(String uri) {
        if (ofUri(uri) != this) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, this));
        }
        return uri.substring(uriPrefix.length());
    }
}
