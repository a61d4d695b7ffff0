package listener;

/**
 * Button callbacks of BaseTwoBtnDialog: left is the dismissive button (cancel, close), right the
 * action (confirm, set up, contact us).
 */
public interface DialogClickListener {
    void onLeftClick(int type);

    void onRightClick(int type);
}
