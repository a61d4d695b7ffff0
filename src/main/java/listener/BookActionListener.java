package listener;

/** A recommended title was tapped (cover or play icon). */
public interface BookActionListener {
    void onBookAction(String bookId);
}
