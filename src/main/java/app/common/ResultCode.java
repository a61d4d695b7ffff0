package app.common;

/**
 * Result codes: the business codes the server puts in HttpResult.code (positive) and the
 * client-side network failures (negative).
 */
public enum ResultCode {
    SUCCESS(200),
    PARAM_ERROR(400),
    ERROR(500),
    // order verification (194)
    FINISH_NOT_PAY(1001),
    GOOGLE_SERVICE_ERROR(1002),
    UPDATE_BENEFIT_ERROR(1003),
    PurchaseNotConfirmed(1004),
    // network failures (NetworkErrorHelper)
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
