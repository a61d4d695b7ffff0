package model;

/** A page handed to app.func.impl.PageMapper; nothing in the tree reads a member of it. */
public class Page {
}
