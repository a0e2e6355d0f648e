package com.priteno.depinbooster;

/**
 * Raw resource IDs. Resources.openRawResource reads each one as an unparsed byte stream.
 */
public abstract class R$raw {
  public static int into_account = 2131689473;
  
  public static int scan = 2131689474;
}
