/*
 * Receives the raw server reply strings for the login, sign-up and forgot-password requests.
 */
package com.talberex.www.guest;

public abstract interface ServerCallback
{
  public abstract void onAuthResult(String result);

  public abstract void onRegisterResult(String result);

  public abstract void onForgotResult(String result);
}
