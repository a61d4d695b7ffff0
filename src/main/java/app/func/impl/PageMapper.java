/*
 * Shared Function1 that casts its argument to Page and returns Pages.map of it.
 */
package app.func.impl;

import app.func.Function1;
import model.Page;

public class PageMapper implements Function1<Object, Object> {

    public static final PageMapper INSTANCE = new PageMapper();

    @Override
    public Object invoke(Object page) {
        return Pages.map((Page) page);
    }
}
