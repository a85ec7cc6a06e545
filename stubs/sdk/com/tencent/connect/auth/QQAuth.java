/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.connect.auth.QQAuth (the QQ session).
 * Plain stand-in that signs nobody in: LoginActivity only declares a field of this type and
 * calls none of its members.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
