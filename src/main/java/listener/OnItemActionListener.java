package listener;

/**
 * Row buttons of the sign-in reward lists: a claim button (onReceive) and a go button
 * (onAction, with the row's task type). The adapters call the other names, which lead here.
 */
public interface OnItemActionListener {
    void onReceive(int position);

    void onAction(int position, int type);

    default void onGetRewardClick(int position) {
        onReceive(position);
    }

    default void onGetClick(int position) {
        onReceive(position);
    }

    default void onGoClick(int position, int type) {
        onAction(position, type);
    }
}
