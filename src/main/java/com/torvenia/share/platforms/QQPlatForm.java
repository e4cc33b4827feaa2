package com.torvenia.share.platforms;

/**
 * QQ share and sign-in. The QQ Connect SDK is not part of this build, so every share or login
 * ends in onError ("未安装QQ!" when QQ is missing).
 */
public class QQPlatForm extends UnKnowPlatForm {
    public QQPlatForm() {
        appPackage = "com.tencent.mobileqq";
        appLabel = "QQ";
    }
}
