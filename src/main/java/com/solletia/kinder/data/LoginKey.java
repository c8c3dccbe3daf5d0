/*
 * Keys for login details: user name, password, identity, cookie and the remember-password flag.
 */
package com.solletia.kinder.data;

public enum LoginKey {
    LOGIN_INFO_USER_NAME,
    LOGIN_INFO_USER_PWD,
    LOGIN_USER_IDENTITY,
    LOGIN_INFO_COOKIE,
    LOGIN_INFO_REMEMBER_PWD
}
