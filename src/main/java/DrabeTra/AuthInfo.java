/*
 * Mutable holder for a client id and secret, which only the two-argument constructor sets. It also
 * holds an access token, a user and a flag that can change later; the user value has a setter but
 * no getter.
 */
package DrabeTra;

/**
 * Holds client credentials and token state.
 */
class AuthInfo
{
  public boolean getFlag(){return flag;}

  public void setFlag(boolean value)
  {
    flag = value;
  }

  public void setUser(String value)
  {
    user = value;
  }

  public void setAccessToken(String value)
  {
    accessToken = value;
  }
  public String getAccessToken()
  {
    return accessToken;
  }
  public String getClientId()
  {
    return clientId;
  }
  public String getClientSecret()
  {
    return clientSecret;
  }

  public AuthInfo()
  {
  }


  public AuthInfo(String clientId, String clientSecret)
  {
    this.clientId = clientId;
    this.clientSecret = clientSecret;
  }


  private String accessToken;
  private String clientId;
  private String clientSecret;
  private String user;
  private boolean flag;
}
