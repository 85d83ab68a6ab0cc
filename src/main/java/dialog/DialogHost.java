package dialog;

/**
 * A dialog that the app.ui.listener callbacks act on.
 */
public interface DialogHost {
}
