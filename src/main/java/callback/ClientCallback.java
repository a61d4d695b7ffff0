package callback;

/**
 * Callback handed to HelpCenterActivity.HelpWebViewClient; that client ignores it, so it has no
 * members.
 */
public interface ClientCallback {
}
