/*
 * Base of every Flap request. execute submits the request to FlipboardManager.executor, whose call
 * to run invokes the subclass's doRequest on whatever thread that executor uses. cancel only logs
 * a warning and returns false.
 */
package flipboard.service;

public abstract class Flap$FlapRequest
  implements Runnable
{
  protected final boolean cancelable = false;
  final User user;

  protected Flap$FlapRequest(User user)
  {
    this.user = user;
  }

  public boolean cancel()
  {
    Flap.log.warn("Don't know how to cancel this request: %s", new Object[] { getClass().getName() });
    return false;
  }

  protected abstract void doRequest();

  public void execute()
  {
    FlipboardManager.executor.execute(this);
  }

  @Override
  public void run()
  {
    doRequest();
  }
}
