/*
 * Divides a formatted price string by a number and keeps its currency text. Separators are
 * stripped, the first run of digits and dots is divided with BigDecimal HALF_UP rounding, and the
 * prefix and suffix are put back around the result.
 */
package app.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PriceUtils {
    // 预编译正则表达式，匹配分隔符（逗号、单引号、重音符、反引号及空白字符）
    public static final Pattern separatorPattern = Pattern.compile("[,'´`\\s]");

    /**
     * 精确处理货币缩放（四舍五入）
     * @param priceStr 原始价格字符串（如 "$1,000.50"）
     * @param divisor 除数（如 2.0）
     * @param scale 保留小数位数（如 2）
     * @return 格式化后的价格字符串（如 "$500.25"）
     * @throws IllegalArgumentException 如果输入无效
     */
    public static String dividePrice(String priceStr, double divisor, int scale) {
        // 1. 移除所有分隔符（逗号、单引号、重音符、反引号、空白字符）
        String cleaned = stripSeparators(priceStr);

        // 2. 正则表达式提取前缀、数字部分和后缀
        Pattern pattern = Pattern.compile("([^\\d.]*)([\\d.]+)([^\\d.]*)");
        // Example: "$1,000.50" cleans to "$1000.50", which gives prefix "$", number "1000.50" and
        // an empty suffix; divided by 2.0 at scale 2 it becomes "$500.25". A null input reaches
        // this line as null and throws NullPointerException.
        Matcher matcher = pattern.matcher(cleaned);
        if (!matcher.find()) {
            throw new IllegalArgumentException("无法解析价格字符串: " + cleaned);
        }

        String prefix = matcher.group(1);   // 货币符号或前缀
        // A numeric part with two dots, such as "1.2.3", makes the BigDecimal constructor below
        // throw NumberFormatException.
        String numStr = matcher.group(2);   // 数字部分
        String suffix = matcher.group(3);   // 后缀（如 USD）

        // 3. 精确计算：使用BigDecimal避免浮点误差
        BigDecimal number = new BigDecimal(numStr);
        // valueOf goes through Double.toString, so 2.0 becomes exactly 2.0. A zero divisor makes
        // the divide below throw ArithmeticException.
        BigDecimal divisorDec = BigDecimal.valueOf(divisor);

        // 4. 执行除法并四舍五入
        BigDecimal result = number.divide(divisorDec, scale, RoundingMode.HALF_UP);

        // 5. 重组结果字符串（去除多余零）
        result = result.stripTrailingZeros();
        // toPlainString is needed after stripping zeros. 200 divided by 2 is 100.00, which strips
        // to 1E+2 and prints here as "100".
        return prefix + result.toPlainString() + suffix;
    }

    /**
     * 移除价格字符串中的所有分隔符
     * @param priceStr 原始价格字符串
     * @return 清理后的字符串
     */
    public static String stripSeparators(String priceStr) {
        if (priceStr == null || priceStr.isEmpty()) {
            return priceStr;
        }
        Matcher matcher = separatorPattern.matcher(priceStr);
        return matcher.replaceAll("");
    }
}
