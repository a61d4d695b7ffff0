package model;

/** Kind of one feedback conversation item: a picture URL or text. */
public enum ContentType {
    Txt,
    Pic
}
