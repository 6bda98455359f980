package cz.jalmevel.action;

/**
 * Registered with ActionService.addListener; called on the main thread.
 */
public interface ActionListener {

    void onActionEvent(ActionEvent event);
}
