/*
 * Abstract task with a required execute method and an optional onTick hook that is empty by
 * default.
 */
package app.ui.listener;

public abstract class Ticker {
    abstract public void execute();

    public void onTick(long millisUntilFinished) {
    }
}
