package app.common;

/**
 * Result codes. SUCCESS is the server's success code; the payment codes come back from order
 * verification; the NO_NETWORK to NETWORK_UNKNOWN_ERROR reasons never come from the server and
 * are negative so that they cannot clash with a server code.
 */
public enum ResultCode {
    SUCCESS(200),
    PARAM_ERROR(400),
    ERROR(500),
    FINISH_NOT_PAY(1001),
    GOOGLE_SERVICE_ERROR(1002),
    UPDATE_BENEFIT_ERROR(1003),
    PurchaseNotConfirmed(1004),
    NO_NETWORK(-1),
    SERVER_UNREACHABLE(-2),
    NETWORK_TIMEOUT(-3),
    NETWORK_UNKNOWN_ERROR(-4);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
