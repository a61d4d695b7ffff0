package app.debug;

/**
 * Backend a debug build talks to. PROD is the server the app starts with; TEST and DEV come from
 * the settings drama.server.test / drama.server.dev (unset: PROD's); CUSTOM is the URL saved on
 * the debug screen.
 */
public enum EnvType {
    PROD("正式环境", null),
    TEST("测试环境", System.getProperty("drama.server.test")),
    DEV("开发环境", System.getProperty("drama.server.dev")),
    CUSTOM("自定义环境", null);

    public final String desc;
    public final String url;

    EnvType(String desc, String url) {
        this.desc = desc;
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }
}
