package com.talberex.www.guest;

public abstract interface ServerCallback
{
  public abstract void onAuthResult(String paramString);

  public abstract void onRegisterResult(String paramString);

  public abstract void onForgotResult(String paramString);
}
