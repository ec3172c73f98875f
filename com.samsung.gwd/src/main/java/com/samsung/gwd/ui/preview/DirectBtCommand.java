/*
 * Encodes and decodes a binary message made of one command byte followed by fields, each field a
 * one-byte unsigned length and then that many bytes. The byte-array constructors parse received
 * buffers, and getCommand and getData read the result. An outgoing message is built on an instance
 * holding an OutputStream by calling setCommand and addData, and write then sends it in one write
 * and flush.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class DirectBtCommand {

    public static byte COMMAND_NOT_SUPPORT = 1;
    public static byte COMMAND_READY = 2;
    public static byte COMMAND_SCAN = 3;
    public static byte COMMAND_DISCOVER = 4;
    public static byte COMMAND_CONNECT = 5;
    public static byte COMMAND_CONNECTED = 6;
    public static byte COMMAND_ERROR = 7;
    public static byte COMMAND_DISCONNECT = 8;

    private byte command;
    private OutputStream stream;
    private List<byte[]> data = new ArrayList();

    public DirectBtCommand() {
    }

    public DirectBtCommand(byte[] buf) {
        this(buf, buf.length);
    }

    /**
     * Parsing stops at the first field whose length byte claims more bytes than remain, so a
     * partial tail is dropped: bytes 5,2,A,B,3,C give command 5 and one field AB. buf must hold at
     * least one byte.
     */
    public DirectBtCommand(byte[] buf, int len) {
        command = buf[0];

        if (len <= 1) {
            return;
        }

        // A len past the buffer end is clamped to the buffer size.
        int end = Math.min(len, buf.length);

        for (int i = 1; i < end;) {
            int size = buf[i] & 0xFF;
            if (size > end - i - 1) {
                break;
            }

            byte[] data = new byte[size];
            System.arraycopy(buf, i + 1, data, 0, size);

            this.data.add(data);

            i += data.length + 1;
        }
    }

    public DirectBtCommand(OutputStream stream) {
        this.stream = stream;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void dump() {
        if (command == COMMAND_READY) {
            Application.LOGGER.debug("COMMAND_READY");
        } else if (command == COMMAND_DISCOVER) {
            Application.LOGGER.debug("COMMAND_DISCOVER");
        } else if (command == COMMAND_CONNECTED) {
            Application.LOGGER.debug("COMMAND_CONNECTED");
        } else if (command == COMMAND_ERROR) {
            Application.LOGGER.debug("COMMAND_ERROR");
        } else {
            Application.LOGGER.debug("Unknown command");
        }
    }

    public void write() {

        byte[] data;

        if (!this.data.isEmpty()) {
            int length = 0;

            for (byte[] b : this.data) {
                length += b.length + 1;
            }

            // The size is the command byte plus a length byte and the data for each field: fields
            // of 2 and 3 bytes give 1+3+4 = 8.
            data = new byte[length + 1];

            int index = 0;

            data[index++] = command;

            for (byte[] b : this.data) {
                // The length is cast to one byte, so a field longer than 255 bytes gets the wrong
                // length.
                data[index] = (byte) b.length;
                System.arraycopy(b, 0, data, index + 1, b.length);

                index = index + b.length + 1;
            }
        } else {
            data = new byte[1];
            data[0] = command;
        }

        try {
            stream.write(data);
            stream.flush();
        } catch (IOException e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Returns the live list, so changes to it change what write sends.
     */
    public List<byte[]> getData() {
        return data;
    }

    public void addData(byte[] data) {
        this.data.add(data);
    }

}
