// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.login.Login.
package com.facebook.login;

public class Login {
}
