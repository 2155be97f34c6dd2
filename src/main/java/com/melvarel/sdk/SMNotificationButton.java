/*
 * Describes one notification button, with its label, id, link action, value and extra data, and
 * saves it by Java externalization. writeExternal always stores format 4.0 with the fields in the
 * order label, id, type, action, value, data, and readExternal reads them back in that order.
 */
package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

@SuppressWarnings("unused")
public class SMNotificationButton implements Externalizable {
    public final double formatVersion = 4.0;
    /**
     * These defaults keep a new button's strings non-null and its action simple until it is read
     * or set.
     */
    public String id = "";
    public String label = "";
    public int type = 0;
    public SMLinkAction action = SMLinkAction.simple;
    public String value = "";
    public Hashtable<String, String> data;

    // region Getters
    public SMNotificationButton() { }

    @Deprecated
    public int getAction() {
        return action.getValue();
    }
    public String getId() {
        return id;
    }
    public String getLabel() {
        return label;
    }
    public SMLinkAction getLinkAction() {
        return action;
    }
    public String getValue() {
        return value;
    }
    // endregion

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        double readFormatVersion = (Double)in.readObject();
        label = (String)in.readObject();
        id = (String)in.readObject();
        type = (Integer)in.readObject();

        // Streams from version 4.0 on hold the SMLinkAction itself; an older stream stored it as
        // an Integer, which fromInteger turns into a link action so the stream still reads.
        if(readFormatVersion >= 4.0)
            action = (SMLinkAction) in.readObject();
        else
            action = SMLinkAction.fromInteger((Integer) in.readObject());

        value = (String)in.readObject();
        data = (Hashtable<String, String>) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(formatVersion);
        out.writeObject(label);
        out.writeObject(id);
        out.writeObject(type);
        out.writeObject(action);
        out.writeObject(value);
        out.writeObject(data);
    }
}
