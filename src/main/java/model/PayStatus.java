package model;

/**
 * Payment state of the user offered a charge hint; NoPay (no first charge yet) picks the
 * retention artwork.
 */
public enum PayStatus {
    NoPay
}
