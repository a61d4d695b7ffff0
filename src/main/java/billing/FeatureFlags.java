/*
 * Debug-mode switch for payments; isEnabled always returns false.
 */
package billing;

/**
 * 支付调试标志系统
 */
public abstract class FeatureFlags {

  /**
   * 获取是否启用调试模式
   */
  public static boolean isEnabled() {
    return false;
  }
}
