/*
 * Stand-in for premium-rate SMS billing: the "sms" protocol that MicroEmulator's Connector opens
 * through org.microemu.cldc.<protocol>.Connection. It builds the text message, and every send
 * answers unpaid with an IOException. Only a test's own call sets paid; nothing in the game, its
 * settings or its start does.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    public static boolean paid = false;

    String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
    {
        address = name;
        return this;
    }

    public Message newMessage(String type)
    {
        return new Text(address);
    }

    public void send(Message msg) throws IOException
    {
        if (!paid)
            throw new IOException("unpaid: " + ((Text) msg).address + " " + ((Text) msg).payload);
    }

    public void close()
    {
    }

    static class Text implements TextMessage
    {
        String address;
        String payload;

        Text(String address)
        {
            this.address = address;
        }

        public void setAddress(String addr)
        {
            address = addr;
        }

        public void setPayloadText(String data)
        {
            payload = data;
        }
    }
}
