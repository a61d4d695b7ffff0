/*
 * Serializable language entry pairing a language code with its display text.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class OpenedLanguageDto implements Serializable {
    public String language;//语言
    public String txt;//国家展示名称
}
