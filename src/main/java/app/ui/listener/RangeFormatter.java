/*
 * Builds a display string from a current count and its limit.
 */
package app.ui.listener;

public interface RangeFormatter {
    String format(int current, int limit);
}
