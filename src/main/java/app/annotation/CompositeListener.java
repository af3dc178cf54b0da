package app.annotation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import requests.Request;

/**
 * Forwards each request to the listeners that the settings turn on: {@link ActiveListener} and
 * {@link EnabledListener}.
 */
public final class CompositeListener implements Listener {
    public final List<Listener> listeners;

    public CompositeListener(Context context, Settings settings) {
        this.listeners = new ArrayList<>();

        // The order of these checks fixes dispatch order: ActiveListener, when present, always
        // handles a request before EnabledListener.
        if (settings.isFirelogEnabled())
            this.listeners.add(new ActiveListener(context, settings));

        if (settings.isClearcutEnabled())
            this.listeners.add(new EnabledListener(context));
    }

    @Override
    public void handle(Request flowRequest) {
        // With neither flag set the list is empty and requests go nowhere.
        for (final Listener listener : this.listeners)
            listener.handle(flowRequest);
    }
}
