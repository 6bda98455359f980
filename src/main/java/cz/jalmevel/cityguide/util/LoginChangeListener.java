package cz.jalmevel.cityguide.util;

import cz.jalmevel.cityguide.entity.Content;

/**
 * Told when the user logged in; registered with Application.App.addLoginChangeListener.
 */
public interface LoginChangeListener {

    void onLoginChange(Content content);
}
