/*
 * Sorts a failed request into an ErrorInfo holding a category, a ResultCode, a user-facing message
 * and an icon. The category is chosen from connectivity, the caller's message and the exception
 * text. getErrorActionText picks the label for the follow-up button. EmptyViewHelper feeds the
 * result into the empty-state view.
 */
package app.common;

import android.content.Context;

import com.garvebex.drama.R;

public abstract class NetworkErrorHelper {


    public enum ErrorType {
        NO_NETWORK,
        SERVER_UNREACHABLE,
        TIMEOUT,
        UNKNOWN
    }

    public static class ErrorInfo {
        public final ErrorType type;
        public final ResultCode reason;
        public final String message;
        public final int iconRes;

        public ErrorInfo(ErrorType type, ResultCode reason, String message, int iconRes) {
            this.type = type;
            this.reason = reason;
            this.message = message;
            this.iconRes = iconRes;
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins. The unreachable phrases are tested
     * before the timeout words, so "Failed to connect ... timeout" gives SERVER_UNREACHABLE. Any
     * message with no match also ends as SERVER_UNREACHABLE, never UNKNOWN.
     */
    public static ErrorInfo buildErrorInfo(Context context, String originalMsg, Throwable throwable) {
        if (context == null) {
            // A null context is the only path to UNKNOWN, and the result uses the built-in English
            // text.
            return unknownError(context);
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            return noNetworkError(context);
        }

        // Callers may pass the already-localized no-network text as the message. Matching it
        // exactly keeps the result NO_NETWORK even when connectivity now reads as fine.
        if (originalMsg != null && context.getString(R.string.main_nonet_txt).equals(originalMsg)) {
            return noNetworkError(context);
        }

        if (throwable != null && throwable.getMessage() != null) {
            String msg = throwable.getMessage();
            if (msg.contains("Failed to connect")
                    || msg.contains("Connection refused")
                    || msg.contains("Unable to resolve host")) {
                return serverUnreachableError(context);
            }
            if (msg.contains("timeout") || msg.contains("Timeout")) {
                return timeoutError(context);
            }
        }

        return serverUnreachableError(context);
    }

    /**
     * Each builder uses a string resource when a context exists and fixed English text otherwise.
     * All four use the same net_error icon.
     */
    public static ErrorInfo noNetworkError(Context context) {
        String msg = context != null
                ? context.getString(R.string.empty_network_error)
                : "Network abnormality, please check";
        return new ErrorInfo(ErrorType.NO_NETWORK, ResultCode.NO_NETWORK, msg, R.drawable.net_error);
    }

    public static ErrorInfo serverUnreachableError(Context context) {
        String msg = context != null
                ? context.getString(R.string.main_connect_failed_txt)
                : "The request failed. Please try again later";
        return new ErrorInfo(ErrorType.SERVER_UNREACHABLE, ResultCode.SERVER_UNREACHABLE, msg, R.drawable.net_error);
    }

    /**
     * Shows the same message as serverUnreachableError and differs only in type and ResultCode.
     */
    public static ErrorInfo timeoutError(Context context) {
        String msg = context != null
                ? context.getString(R.string.main_connect_failed_txt)
                : "The request failed. Please try again later";
        return new ErrorInfo(ErrorType.TIMEOUT, ResultCode.NETWORK_TIMEOUT, msg, R.drawable.net_error);
    }

    public static ErrorInfo unknownError(Context context) {
        String msg = context != null
                ? context.getString(R.string.network_suck_up_text)
                : "The network suck up. Please check the network settings.";
        return new ErrorInfo(ErrorType.UNKNOWN, ResultCode.NETWORK_UNKNOWN_ERROR, msg, R.drawable.net_error);
    }

    /**
     * context is not read. NO_NETWORK gets the Wi-Fi settings label, and every other type gets the
     * refresh label.
     */
    public static int getErrorActionText(Context context, ErrorType type) {
        if (type == ErrorType.NO_NETWORK) {
            return R.string.main_wifi_setting_txt;
        }
        return R.string.main_refresh_load_txt;
    }
}
