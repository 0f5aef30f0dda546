/*
 * Stores a login endpoint address in shared static state and turns a JSON reply into a CharObj.
 * SetPhpIpPort must run before GetPhpUrl, which otherwise returns the empty initial Url.
 * parseCharId does not use that state: it reads errno, and also charId, ip and port when errno is
 * 200.
 */
package com.talletra.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharIdUitils
{
  public static String phpIp = "";
  public static String phpPort = "";
  public static final String CHARID_URL = "http://203.0.113.10/login/youku/login.php";
  /**
   * Stays empty until SetPhpIpPort runs; it is static, so every caller sees the latest value.
   */
  public static String Url = "";
  
  public static void SetPhpIpPort(String phpIp, String phpPort)
  {
    CharIdUitils.phpIp = phpIp;
    CharIdUitils.phpPort = phpPort;
    Url = "http://" + CharIdUitils.phpIp + ":" + CharIdUitils.phpPort + "/login/youku/login.php";
  }
  
  public static String GetPhpUrl()
  {
    return Url;
  }
  
  /**
   * Returns null for null or empty input and for any JSON error, including a missing errno.
   */
  public static CharObj parseCharId(String s)
  {
    if (TextUtils.isEmpty(s)) {
      return null;
    }
    System.out.println("parseCharId:" + s);
    try
    {
      JSONObject object = new JSONObject(s);
      int errno = object.getInt("errno");
      CharObj obj = new CharObj();
      obj.setErrno(errno);
      switch (errno)
      {
        // A 200 reply missing any of the three keys throws, so the caller gets null rather than a
        // partial object.
        case 200: 
          obj.setCharId(object.getString("charId"));
          obj.setIp(object.getString("ip"));
          obj.setPort(object.getString("port"));
          return obj;
      }
      // Any other errno yields an object with only errno set.
      return obj;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      System.out.println("\u00bd\u00e2\u00ce\u00f6charId\u00b1\u00a8\u00b4\u00ed\u00a3\u00ba" + e.getMessage());
    }
    return null;
  }
  
  /**
   * Holds one parsed reply; the fields stay null unless errno was 200.
   */
  public static class CharObj
  {
    private int errno;
    private String charId;
    private String ip;
    private String port;
    
    public int getErrno()
    {
      return this.errno;
    }
    
    public void setErrno(int errno)
    {
      this.errno = errno;
    }
    
    public String getCharId()
    {
      return this.charId;
    }
    
    public void setCharId(String charId)
    {
      this.charId = charId;
    }
    
    public void setIp(String ip)
    {
      this.ip = ip;
    }
    
    public String getIp()
    {
      return this.ip;
    }
    
    public void setPort(String port)
    {
      this.port = port;
    }
    
    public String getPort()
    {
      return this.port;
    }
  }
}
