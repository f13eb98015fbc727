/*
 * Turns EventMessage objects into JSON text by calling each message's own toJsonString, either for
 * one message or for a list wrapped as a JSON array.
 */
package app.forceupdate;

import pgy.analytics.model.EventMessage;

import java.util.List;

/**
 * JSON text of the SDK's messages.
 */
public final class JsonUtils {

    public static String toJson(EventMessage message) {
        return message.toJsonString();
    }

    public static String listToJson(List<EventMessage> messages) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < messages.size(); i++) {
            // A comma goes before every item except the first; an empty list gives "[]".
            sb.append(i == 0 ? "" : ",").append(messages.get(i).toJsonString());
        }
        return sb.append(']').toString();
    }
}
