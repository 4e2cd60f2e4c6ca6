/*
 * Holds the settings for one remote server, with defaults. dbMap starts empty and is filled by
 * other code.
 */
package torrolio;

import java.util.HashMap;

/**
 * Title:        OligoWizServer
 */
public class OwzServer {

  public String baseUrl="http://www.oligoserver.example/services/DNAarray/OligoWiz";
  public String nickName="Example OligoWiz server";
  public String configfile= "/usr/opt/www/pub/EXAMPLE/services/DNAarray/OligoWiz/oligowiz.cf";
  public String webFace="http://www.oligoserver.example/cgi-bin/nph-webface";
  public String email= "";

  public HashMap dbMap = new HashMap();

  public OwzServer() {
  }

  public String toString() {
    String s=
    "BaseUrl: " + baseUrl + "\n" +
    "NickName: "+ nickName + "\n" +
    "ConfigFile: " + configfile + "\n" +
    "WebFace: "+ webFace + "\n" +
    "dbMap size: " + dbMap.size();
    return s;
  }

  public Object clone() {
    OwzServer res= new OwzServer();
    res.baseUrl= baseUrl;
    res.nickName= nickName;
    res.webFace= webFace;
    res.configfile= configfile;
    res.email= email;
    // HashMap.clone is shallow: the copy gets its own map, so later puts or clears on either map
    // do not affect the other.
    res.dbMap= (HashMap) dbMap.clone();
    return res;
  }

}
