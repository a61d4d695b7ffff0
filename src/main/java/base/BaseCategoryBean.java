package base;

import java.io.Serializable;

/**
 * Base of the category list answers (AllCategoryBean); it adds no fields of its own.
 */
public class BaseCategoryBean implements Serializable {
}
