package listener;

/**
 * Button callbacks of BaseTwoBtnDialog: left is the dismissive button (cancel, close), right the
 * action (confirm, set up, contact us). The My list and history screens take the taps on their
 * list rows here too (MylistAdapter, UserReadRecordQuickAdapter): a tap opens the title, a long
 * press opens the editor; in the editor a tap checks or unchecks the row.
 */
public interface DialogClickListener {
    void onLeftClick(int type);

    void onRightClick(int type);

    default void onItemClick(int position) {
    }

    default void openEditPage(int position) {
    }

    default void toggleItemCheck(int position) {
    }

    default void onItemLongClick(int position) {
    }
}
