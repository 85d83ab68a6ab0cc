/*
 * Accepts an ItemClickHandler, whose callback receives a view and a position.
 */
package app.ui.listener;

public interface ImageClickRegistrable {
    void regOnImageClickListener(ItemClickHandler itemClickHandler);
}
