/*
 * Logs in with a Flipboard username and password through the inherited account request flow. login
 * stores the credentials, the forgetCurrentAccount flag and the observer, then executes. buildUrl
 * turns these values into the login URL.
 */
package flipboard.service;

public class Flap$LoginRequest
  extends Flap$AccountRequest
{
  boolean forgetCurrentAccount;
  String password;
  String username;
  final Flap flap;

  public Flap$LoginRequest(Flap flap, User user)
  {
    super(flap, user);
    this.flap = flap;
  }

  @Override
  protected final String buildUrl()
  {
    return this.flap.buildUrl("/v1/flipboard/login", this.user, new Object[] { "username", this.username, "password", this.password, Boolean.valueOf(this.forgetCurrentAccount), "forgetCurrentAccount", Boolean.valueOf(true) });
  }

  public Flap$LoginRequest login(String username, String password, boolean forgetCurrentAccount, Flap$AccountRequestObserver observer)
  {
    // observer is a field inherited from Flap$AccountRequest; it is set here before the request is
    // queued.
    this.observer = observer;
    this.username = username;
    this.password = password;
    this.forgetCurrentAccount = forgetCurrentAccount;
    execute();
    return this;
  }
}
