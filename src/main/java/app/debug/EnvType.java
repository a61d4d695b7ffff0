package app.debug;

/**
 * Backend a debug build talks to. PROD is the server the app starts with; TEST is the stub
 * server on this machine, DEV the stub server on the host of an Android emulator; CUSTOM is the
 * URL saved on the debug screen.
 */
public enum EnvType {
    PROD("正式环境", null),
    TEST("测试环境", "http://127.0.0.1:8710"),
    DEV("开发环境", "http://10.0.2.2:8710"),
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
