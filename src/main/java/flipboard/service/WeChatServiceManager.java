/*
 * Base class for a WeChat service manager. It holds a shared publish subject for string events, an
 * app id and key chosen by isInternalBuild, and two integer flag values. Subclasses implement
 * release.
 */
package flipboard.service;

import rx.subjects.PublishSubject;

public abstract class WeChatServiceManager {
    private static final boolean isInternalBuild = "flipboard.app".equals("flipboard.cn.internal");
    public static PublishSubject<String> eventSubject = PublishSubject.create();
    protected static final String wechatAppId = (isInternalBuild ? "YOUR_INTERNAL_WECHAT_APP_ID" : "YOUR_WECHAT_APP_ID");
    protected static final String wechatAppKey = (isInternalBuild ? "YOUR_INTERNAL_WECHAT_APP_SECRET" : "YOUR_WECHAT_APP_SECRET");
    public static Integer sessionFlag = Integer.valueOf(65536);
    public static Integer timelineFlag = Integer.valueOf(131072);

    public abstract void release();
}
