/*
 * Builds a fixed multi-line text summary of optimization settings. Every value is a literal passed
 * straight into the format string, so the output is the same on every call.
 */
package app.cache2;

/**
 * 优化配置摘要
 */
public abstract class ConfigSummary {
    /**
     * 构建当前优化配置的摘要信息
     */
    public static String buildConfigSummary() {
        // Arguments fill the placeholders strictly in order. The two interval values are long
        // literals, which %d accepts just as it accepts the int ones.
        return String.format(
            "优化配置摘要:\n" +
            "- 解密优化: 原地解密=%s, 批量解密=%s\n" +
            "- 预加载: 默认=%dKB, 最小=%dKB, 最大=%dKB\n" +
            "- 缓存优化: 块大小=%dKB, 最大并发=%d\n" +
            "- 内存管理: 对象池=%d, 检查间隔=%ds\n" +
            "- 播放优化: 首屏=%dKB, 网络检查=%ds\n" +
            "- HTTP优化: 连接超时=%ds, 读取超时=%ds\n" +
            "- 功能开关: 自适应=%s, 内存管理=%s, 首屏优化=%s",
            true, 
            true,
            
            512,
            256,
            2048,
            
            128,
            2,
            
            10,
            10L,
            
            256,
            5L,
            
            8,
            15,
            
            true,
            true,
            true
        );
    }
}
