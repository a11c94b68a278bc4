/*
 * Supplies the account-creation URL for the inherited account request flow. The URL is filled from
 * the password, email, real name, image and from fields, which callers set before execution.
 */
package flipboard.service;

public class Flap$CreateAccountRequest
  extends Flap$AccountRequest
{
  String password;
  String email;
  String realName;
  String image;
  String from;
  final Flap flap;

  Flap$CreateAccountRequest(Flap flap, User user)
  {
    super(flap, user);
    this.flap = flap;
  }

  @Override
  protected final String buildUrl()
  {
    return this.flap.buildUrl("/v1/flipboard/connect", this.user, new Object[] { "password", this.password, "email", this.email, "realName", this.realName, "image", this.image, "from", this.from });
  }
}
