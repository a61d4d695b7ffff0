/*
 * Maps a numeric payment result code to a Chinese message and logs a warning for every non-zero
 * code. Some codes share one message with the code appended so they stay apart; for example, 3
 * yields "连接谷歌支付失败3".
 */
package app.helper;

import android.util.Log;

/**
 * 支付错误消息工具类
 */
public abstract class PayErrorMessages {
    public static final String getErrorMessage(int resultCode) {
        // A code with no matching case keeps this empty string. It is still logged, because only 0
        // is exempt from the warning.
        String messageText = "";
        switch (resultCode) {
            case 0:
                messageText = "谷歌支付正常";
                break;
            case 1:
                messageText = "用户取消支付";
                break;
            case -3:
            case -1:
            case 2:
            case 3:
                messageText = "连接谷歌支付失败" + resultCode;
                break;
            case -2:
                messageText = "谷歌不支持特性";
                break;
            case 4:
            case 7:
            case 8:
                messageText = "item错误" + resultCode;
                break;
            case 5:
                messageText = "开发错误";
                break;
            case 6:
                messageText = "谷歌支付错误";
                break;
            case -91:
                messageText = "支付正在进行中，请稍候";
                break;
            case -88:
                messageText = "付费类型错误";
                break;
            case -89:
                messageText = "计费点错误，未查到";
                break;
            case -90:
                messageText = "网络超时，请重试";
                break;
        }

        if (resultCode != 0) {
            Log.w("dramano." + "PayHelper", "Google Pay Error: " + resultCode + " - " + messageText);
        }

        return messageText;
    }
}
