package flipboard.activities;

import flipboard.model.FlapObjectResult;

import rx.functions.Func1;

/**
 * Turns a failed authorize call (network or server error) into an unsuccessful result, so the
 * failure dialog is shown instead of the error ending the stream.
 */
final class FlipboardAuthenticatorFragment$2 implements Func1<Throwable, FlapObjectResult> {

  @Override
  public final FlapObjectResult call(Throwable throwable) {
    FlapObjectResult result = new FlapObjectResult();
    result.success = false;
    return result;
  }
}
