/*
 * Stand-in for the JSR 120 text-message API (javax.wireless.messaging), which no registry serves:
 * only the members that GameScreen calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
