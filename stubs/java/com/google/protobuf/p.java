package com.google.protobuf;

import java.io.IOException;

/**
 * Stand-in for protobuf-lite's message (protobuf is not among the project's libraries): i() gives
 * its serialized size and j() writes it to an output.
 */
public interface p {
    int i(Object schema);

    void j(f_2 output) throws IOException;
}
