/*
 * Maps a cache key to its lifetime in milliseconds, returning zero for any unknown key.
 */
package billing;

/**
 * 缓存时长配置
 */
public abstract class CacheDuration {

  public static long getCacheDuration(String key) {
    switch (key) {
      case "sku_details": return 5 * 60 * 1000;
      case "price_info": return 10 * 60 * 1000;
      default: return 0;
    }
  }
}
