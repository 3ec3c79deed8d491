/*
 * Stand-in for the JSR 120 text-message API (javax.wireless.messaging), which no registry serves:
 * only the members that GameScreen calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    void setPayloadText(String data);
}
