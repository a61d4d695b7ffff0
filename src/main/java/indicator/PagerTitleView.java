package indicator;

/**
 * A title that tells where its content (the text) is, in its parent's coordinates, for
 * indicators that follow the content rather than the whole title.
 */
public interface PagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
