package com.prisaTec;

/**
 * Device message builders (buildActionMessage_H for the doorbell's "video" requests): the hub
 * module's, whose class this joins.
 */
public class BcpMessage extends com.norreria.BcpMessage {

    private BcpMessage() {
        super(null, null);
    }
}
