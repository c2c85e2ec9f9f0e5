package com.valbetro.MultiviewMobile.BHS;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
