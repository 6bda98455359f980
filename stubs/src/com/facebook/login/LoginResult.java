// Stand-in for com.facebook.login.LoginResult of the Facebook SDK: a successful sign-in.
package com.facebook.login;

public class LoginResult {
}
