/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (the QQ sign-in entry).
 * Plain stand-in that signs nobody in: LoginActivity only declares a field of this type and
 * calls none of its members.
 */
package com.tencent.tauth;

public class Tencent {
}
