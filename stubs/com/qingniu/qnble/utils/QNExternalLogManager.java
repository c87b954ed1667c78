/*
 * Stand-in (stubs/): holds the one external log listener that QNLogUtils hands its lines to.
 */
package com.qingniu.qnble.utils;

public class QNExternalLogManager {

    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();

    private QNExternalLogListener qnExternalLogListener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener qnExternalLogListener) {
        this.qnExternalLogListener = qnExternalLogListener;
    }

    public void onLog(String line) {
        QNExternalLogListener listener = qnExternalLogListener;
        if (listener != null) {
            listener.onExternalLog(line);
        }
    }
}
