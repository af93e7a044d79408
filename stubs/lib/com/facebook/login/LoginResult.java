// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: what a successful login hands its
// callback (the token itself is then AccessToken.getCurrentAccessToken()).
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
