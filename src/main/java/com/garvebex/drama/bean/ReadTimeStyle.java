/*
 * Color strings for a reading time badge: icon background, text start padding, text background and
 * text.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class ReadTimeStyle implements Serializable {
    //阅读时长的样式
    public String icon_background_color;
    public String text_padding_start_color;
    public String text_background_color;
    public String text_color;
}
