/*
 * Crash-log upload request; text holds the log alongside the common parameters.
 */
package com.garvebex.drama.bean.request;

/**
 * @describe 错误上传日志上传的实体类
 */
public class CrashLogRequest extends BaseRequestParams {

    public String text; // crash日志内容：String
}
